/*
 * Receives the one result handleActivityResult reports for a purchase begun by launchPurchase.
 */
package com.eltetia.drawonscreen.license;

/**
 * Told how a purchase ended; purchase is null unless one was bought and verified.
 */
public interface LicenseCallback {
    void onLicenseFailure(LicenseStatus status, LicenseFailure purchase);
}
