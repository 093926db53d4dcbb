// Stand-in for the maker's billing library (com.ixtafen.lib.billing), written from this project's callers.
package com.ixtafen.lib.billing.core.listener;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;

import java.util.List;

/** Hears the billing connection, the product query and the outcome of purchases. */
public interface BillingEasyListener {
    void onConnection(BillingEasyResult result);

    void onQueryProduct(BillingEasyResult result, List<ProductInfo> productInfoList);

    void onPurchases(BillingEasyResult result, List<PurchaseInfo> purchaseInfoList);
}
