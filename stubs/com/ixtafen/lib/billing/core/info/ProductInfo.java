// Stand-in for the maker's billing library (com.ixtafen.lib.billing), written from this project's callers.
package com.ixtafen.lib.billing.core.info;

/** A product of the store: its type ("subs" or "inapp"), its sku code and its price as shown. */
public class ProductInfo {
    public final String type;
    public final String code;
    public final String price;

    public ProductInfo(String type, String code, String price) {
        this.type = type;
        this.code = code;
        this.price = price;
    }
}
