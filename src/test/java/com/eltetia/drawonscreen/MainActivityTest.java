/*
 * Checks MainActivity as the service opens it, and its purchase flow through appstore.billing.
 * Each store answer is fed back by hand with receiveResult. A purchase makes the app premium only
 * when its answer verifies, so every case here ends with the app still free.
 */
package com.eltetia.drawonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appstore.billing.PurchaseActivity;
import appstore.billing.StoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The info page and the upgrade through the store.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Same action DrawerServiceTest expects the service to put on its upgrade intent.
     */
    private static final String ACTION_UPGRADE = "com.eltetia.drawonscreen.action.upgrade";

    @Test
    public void infoButtonOpensPageWithTitleVersionAndUpgradeButton() {
        DrawerService service = Screen.start();
        Screen.click(R.id.menu_bar_info_page);
        Intent opened = shadowOf(service).getNextStartedActivity();
        // The info button opens the page without the upgrade action, so no purchase is started.
        assertNull(opened.getAction());

        MainActivity page = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals("Draw On Screen", ((TextView) page.findViewById(R.id.main_title)).getText().toString());
        assertEquals("1.0", ((TextView) page.findViewById(R.id.main_version)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_upgrade).getVisibility());
    }

    @Test
    public void upgradeRunsToTheStoresUnpaidAnswerAndStaysFree() {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        page.findViewById(R.id.main_upgrade).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());

        // PurchaseActivity's onCreate sets RESULT_CANCELED and finishes, so creating it is enough
        // to read its answer.
        Activity store = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).create().get();
        // Hands the store's code and data to the page as onActivityResult would.
        shadowOf(page).receiveResult(purchase.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        assertEquals(false, page.isPremium());
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_upgrade).getVisibility());
    }

    @Test
    public void upgradeActionStartsThePurchaseOnCreateAndOnNewIntent() {
        Intent upgrade = new Intent(ACTION_UPGRADE);
        MainActivity page = Robolectric.buildActivity(MainActivity.class, upgrade).setup().get();
        // The purchase is launched straight from onCreate with request code 1000.
        assertEquals(1000, shadowOf(page).getNextStartedActivityForResult().requestCode);

        // A page that is already running gets the action through onNewIntent and launches the same
        // request.
        MainActivity running = Robolectric.buildActivity(MainActivity.class).setup().newIntent(upgrade).get();
        assertEquals(1000, shadowOf(running).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void purchaseThatDoesNotVerifyAgainstTheKeyLeavesTheAppFree() {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Launches the purchase first, so the answer below matches a launched request.
        page.requestUpgrade();
        Intent answer = new Intent()
                .putExtra(StoreService.EXTRA_PURCHASE_DATA, "{\"productId\":\"d77b12d3fa8145fbd76a6a58a8ca24f7\"}")
                .putExtra(StoreService.EXTRA_SIGNATURE, "c2lnbmF0dXJl");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        assertEquals(false, page.isPremium());
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_upgrade).getVisibility());
    }
}
