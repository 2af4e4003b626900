/*
 * Static helpers that turn LicenseChecker's results into one saved flag and read it back. An
 * inventory answer can set the flag either way, while a purchase answer can only set it to true.
 * The flag is stored as the string "true" or "false" through PreferenceStore.
 */
package com.eltetia.drawonscreen.license;

import com.eltetia.drawonscreen.storage.PreferenceStore;

/**
 * Keeps whether the premium item is owned in the preferences.
 */
public final class LicenseHelper {
    /** The premium item, the one MainActivity buys. */
    public static final String PREMIUM_SKU = "d77b12d3fa8145fbd76a6a58a8ca24f7";

    /**
     * Preference key under which the flag is saved.
     */
    private static final String CONFIG_PREMIUM = "config_premium";

    private LicenseHelper() {
    }

    /**
     * After a successful inventory query, saves whether the premium item is among the owned ones.
     */
    public static void updateFromResponse(LicenseStatus status, LicenseResponse response, PreferenceStore prefs) {
        if (!status.isFailure()) {
            // Writes false when the premium item is missing, so an inventory that no longer lists
            // it clears premium.
            prefs.putString(CONFIG_PREMIUM, Boolean.toString(response.hasItem(PREMIUM_SKU)));
            // Only committed values are readable, so isPremium sees the new flag only after this
            // commit.
            prefs.commit();
        }
    }

    /**
     * Saves premium when the premium item was bought; anything else keeps what is saved.
     */
    public static void updateFromFailure(LicenseStatus status, LicenseFailure purchase, PreferenceStore prefs) {
        if (!status.isFailure() && purchase != null && PREMIUM_SKU.equals(purchase.sku)) {
            prefs.putString(CONFIG_PREMIUM, "true");
            prefs.commit();
        }
    }

    public static boolean isPremium(PreferenceStore prefs) {
        // Anything other than the exact string "true", including a key that was never saved, reads
        // as not premium.
        return prefs.getString(CONFIG_PREMIUM, "false").equals("true");
    }
}
