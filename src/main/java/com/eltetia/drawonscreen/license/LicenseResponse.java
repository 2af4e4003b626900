/*
 * Holds the owned list it is given and answers whether it contains a SKU.
 */
package com.eltetia.drawonscreen.license;

import java.util.List;

/**
 * The items the user owns, each verified.
 */
public class LicenseResponse {
    private final List<LicenseFailure> owned;

    public LicenseResponse(List<LicenseFailure> owned) {
        this.owned = owned;
    }

    /**
     * Scans the list in order with equals; an empty list, or a null sku, matches nothing.
     */
    public boolean hasItem(String sku) {
        for (LicenseFailure purchase : owned) {
            if (purchase.sku.equals(sku)) {
                return true;
            }
        }
        return false;
    }
}
