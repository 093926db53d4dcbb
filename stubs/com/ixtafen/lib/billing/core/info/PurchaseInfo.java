// Stand-in for the maker's billing library (com.ixtafen.lib.billing), written from this project's callers.
package com.ixtafen.lib.billing.core.info;

/** A purchase the player owns: the product's type and sku code. */
public class PurchaseInfo {
    public final String type;
    public final String code;

    public PurchaseInfo(String type, String code) {
        this.type = type;
        this.code = code;
    }
}
