/*
 * Callback that setListener calls once, before returning; a failure status means billing is
 * unsupported.
 */
package com.eltetia.drawonscreen.license;

/**
 * Told when LicenseChecker's set-up with the store is done.
 */
public interface LicenseListener {
    void onLicenseStatus(LicenseStatus status);
}
