/*
 * Callback that queryInventory calls once, before returning, with every verified item.
 */
package com.eltetia.drawonscreen.license;

/**
 * Told the owned items when LicenseChecker.queryInventory is done.
 */
public interface DialogListener {
    void onLicenseResponse(LicenseStatus status, LicenseResponse response);
}
