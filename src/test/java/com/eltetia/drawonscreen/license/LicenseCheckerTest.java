/*
 * Runs LicenseChecker against a key pair made per test, signing purchase data and passing each
 * answer straight to handleActivityResult. Premium is read back through LicenseHelper from the
 * preferences the callback writes, so each step shows whether its answer got through.
 */
package com.eltetia.drawonscreen.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.eltetia.drawonscreen.MainActivity;
import com.eltetia.drawonscreen.storage.PreferenceStore;

import appstore.billing.StoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * A purchase counts only when the store's signature verifies against the key, for the request
 * that launched it.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    private static Intent answer(String data, byte[] signature) {
        return new Intent()
                .putExtra(StoreService.EXTRA_PURCHASE_DATA, data)
                .putExtra(StoreService.EXTRA_SIGNATURE, Base64.encodeToString(signature, Base64.NO_WRAP));
    }

    private static byte[] sign(KeyPair keys, String data) throws Exception {
        // The final step passes only if the checker verifies with this same algorithm.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return signer.sign();
    }

    @Test
    public void onlyAVerifiedPurchaseOfTheLaunchedRequestMakesPremium() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceStore prefs = new PreferenceStore(activity);
        LicenseChecker checker = new LicenseChecker(activity,
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        LicenseCallback callback = (status, purchase) -> LicenseHelper.updateFromFailure(status, purchase, prefs);
        String data = "{\"productId\":\"" + LicenseHelper.PREMIUM_SKU + "\"}";

        checker.launchPurchase(activity, LicenseHelper.PREMIUM_SKU, 7, callback, "");
        // Signed over different data, so the signature does not match the data sent and premium
        // stays off.
        checker.handleActivityResult(7, Activity.RESULT_OK, answer(data, sign(keys, "{\"productId\":\"other\"}")));
        assertFalse(LicenseHelper.isPremium(prefs));

        checker.launchPurchase(activity, LicenseHelper.PREMIUM_SKU, 7, callback, "");
        // A valid signature, but for request code 8 while 7 was launched, so it is ignored.
        checker.handleActivityResult(8, Activity.RESULT_OK, answer(data, sign(keys, data)));
        assertFalse(LicenseHelper.isPremium(prefs));

        // There has been no new launch since, so the wrong-code answer left request 7 open, and
        // this valid answer makes the app premium.
        checker.handleActivityResult(7, Activity.RESULT_OK, answer(data, sign(keys, data)));
        assertTrue(LicenseHelper.isPremium(prefs));
    }
}
