/*
 * Immutable value that LicenseChecker.verify builds once a signature has checked out; sku is the
 * productId taken from data.
 */
package com.eltetia.drawonscreen.license;

/**
 * One verified purchase: its item (SKU), the store's purchase data and its signature.
 */
public class LicenseFailure {
    public final String sku, data, signature;

    public LicenseFailure(String sku, String data, String signature) {
        this.sku = sku;
        this.data = data;
        this.signature = signature;
    }
}
