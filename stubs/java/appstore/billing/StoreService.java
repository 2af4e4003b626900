package appstore.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the app store's billing service, which cannot be had here. Billing is supported,
 * nothing is owned, and the purchase screen (PurchaseActivity) answers that nothing was bought:
 * the app stays unpaid.
 */
public final class StoreService {
    public static final int RESULT_OK = 0;
    public static final String EXTRA_SKU = "appstore.billing.SKU";
    public static final String EXTRA_PAYLOAD = "appstore.billing.PAYLOAD";
    /** In the purchase screen's answer: the purchase as JSON ("productId" is the item) and its signature. */
    public static final String EXTRA_PURCHASE_DATA = "appstore.billing.PURCHASE_DATA";
    public static final String EXTRA_SIGNATURE = "appstore.billing.SIGNATURE";

    private StoreService() {
    }

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /**
     * The items the package owns, each as {purchase data, signature}: none.
     */
    public static List<String[]> getPurchases(String packageName) {
        return new ArrayList<>();
    }

    /**
     * Opens the purchase screen for one item, for startActivityForResult.
     */
    public static Intent getPurchaseIntent(Context context, String sku, String payload) {
        return new Intent(context, PurchaseActivity.class)
                .putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_PAYLOAD, payload);
    }
}
