/*
 * Wraps the store's billing service for three requests: a support check, a read of owned items and
 * a purchase. The first two answer their listener before returning. A purchase is split between
 * launchPurchase, which keeps the callback and the request code, and handleActivityResult, which
 * the activity's results must be passed to so that the callback is told once. Every item passes
 * through verify, which drops anything whose data and signature do not check out against the
 * public key.
 */
package com.eltetia.drawonscreen.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import appstore.billing.StoreService;

/**
 * Talks to the app store's billing service. An owned item or a purchase counts only when the
 * store's signature of its data verifies against the app's public key.
 */
public class LicenseChecker {
    private final Context context;
    /**
     * Base64 of an X.509-encoded RSA public key, decoded again on every verify call.
     */
    private final String base64PublicKey;
    private LicenseCallback purchaseCallback;
    /**
     * Only one purchase can be pending: a second launchPurchase replaces the first one's callback
     * and request code, so the first is never told.
     */
    private int purchaseRequestCode;

    public LicenseChecker(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Sets up with the store and tells the listener whether billing is supported.
     */
    public void setListener(LicenseListener listener) {
        // The status's failure flag is the inverse of support: it is true for any answer other
        // than RESULT_OK.
        boolean supported = StoreService.isBillingSupported(context.getPackageName()) == StoreService.RESULT_OK;
        listener.onLicenseStatus(new LicenseStatus(!supported, supported ? "Billing set up" : "Billing is not supported"));
    }

    public void queryInventory(DialogListener listener) {
        List<LicenseFailure> owned = new ArrayList<>();
        // Each entry is a pair, the purchase data at index 0 and its signature at index 1; entries
        // that fail verify are left out without any report.
        for (String[] item : StoreService.getPurchases(context.getPackageName())) {
            LicenseFailure purchase = verify(item[0], item[1]);
            if (purchase != null) {
                owned.add(purchase);
            }
        }
        // The status is always success, even when nothing verified; an empty owned list then makes
        // hasItem false for every SKU.
        listener.onLicenseResponse(new LicenseStatus(false, "Inventory read"), new LicenseResponse(owned));
    }

    /**
     * Opens the store's purchase screen; its answer comes back through handleActivityResult.
     */
    public void launchPurchase(Activity activity, String sku, int requestCode, LicenseCallback callback, String payload) {
        purchaseCallback = callback;
        purchaseRequestCode = requestCode;
        activity.startActivityForResult(StoreService.getPurchaseIntent(activity, sku, payload), requestCode);
    }

    /**
     * Reads the purchase screen's answer to launchPurchase's request and tells its callback.
     * Other requests, or one with no purchase pending, are not the store's and are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseCallback == null || requestCode != purchaseRequestCode) {
            return;
        }
        // Clearing before the call means a repeated result for the same request is ignored, and
        // the callback can start another purchase without its new callback being cleared
        // afterward.
        LicenseCallback callback = purchaseCallback;
        purchaseCallback = null;
        // A cancelled screen and an OK with no data both report failure with a null purchase.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onLicenseFailure(new LicenseStatus(true, "Nothing was bought"), null);
            return;
        }
        LicenseFailure purchase = verify(data.getStringExtra(StoreService.EXTRA_PURCHASE_DATA),
                data.getStringExtra(StoreService.EXTRA_SIGNATURE));
        if (purchase == null) {
            callback.onLicenseFailure(new LicenseStatus(true, "The purchase did not verify"), null);
        } else {
            callback.onLicenseFailure(new LicenseStatus(false, "Bought"), purchase);
        }
    }

    /**
     * Afterwards handleActivityResult ignores the answer to any pending purchase.
     */
    public void destroy() {
        purchaseCallback = null;
    }

    /**
     * The purchase when its SHA1withRSA signature verifies against the public key, else null.
     */
    private LicenseFailure verify(String data, String signature) {
        if (data == null || signature == null) {
            return null;
        }
        try {
            // Any exception below, from an unreadable key or signature, a string that will not
            // Base64-decode, or data that is not JSON or has no productId, ends at the null
            // return.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                // The SKU is read from the productId of the JSON that was signed, so callers match
                // items by the signed data.
                return new LicenseFailure(new JSONObject(data).getString("productId"), data, signature);
            }
        } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
            // A key, signature or data that cannot be read does not verify
        }
        return null;
    }
}
