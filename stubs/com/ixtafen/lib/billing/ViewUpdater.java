// Stand-in for the maker's billing library (com.ixtafen.lib.billing), written from this project's
// callers. There is no store: by default the store lists no products, every purchase ends unpaid
// and the player owns nothing to restore. Only a test's own calls (setProducts,
// setPaymentAccepted, reset) change that.
package com.ixtafen.lib.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.core.listener.EasyCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The billing client. Every answer is posted to the main thread, never given inside the call.
 * connect() opens the connection and reports it through onConnection; called again on an open
 * connection it refreshes the product list through onQueryProduct.
 */
public final class ViewUpdater {
    private static final List<BillingEasyListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<ProductInfo> products = new CopyOnWriteArrayList<>();
    private static final List<PurchaseInfo> owned = new CopyOnWriteArrayList<>();
    private static volatile boolean connected;
    private static volatile boolean paymentAccepted;

    private ViewUpdater() {
    }

    public static void addListener(BillingEasyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(BillingEasyListener listener) {
        listeners.remove(listener);
    }

    /** The activity that the store's screens would open over; this store has no screens. */
    public static void bindActivity(Activity activity) {
    }

    public static void connect() {
        if (!connected) {
            connected = true;
            post(() -> {
                for (BillingEasyListener listener : listeners) {
                    listener.onConnection(new BillingEasyResult(true));
                }
            });
        } else {
            List<ProductInfo> list = new ArrayList<>(products);
            post(() -> {
                for (BillingEasyListener listener : listeners) {
                    listener.onQueryProduct(new BillingEasyResult(true), list);
                }
            });
        }
    }

    /** The owned purchases of this type ("subs", "inapp"). */
    public static void queryPurchases(String type, EasyCallBack<List<PurchaseInfo>> callBack) {
        List<PurchaseInfo> list = new ArrayList<>();
        for (PurchaseInfo purchase : owned) {
            if (purchase.type.equals(type)) {
                list.add(purchase);
            }
        }
        post(() -> callBack.callback(new BillingEasyResult(true), list));
    }

    /**
     * Buys sku: when the store accepts the payment the player owns it and the listeners hear
     * success with the purchase; otherwise they hear a failure with no purchase.
     */
    public static void launchPurchase(Activity activity, String sku) {
        List<PurchaseInfo> bought = new ArrayList<>();
        if (paymentAccepted) {
            String type = "subs";
            for (ProductInfo product : products) {
                if (product.code.equals(sku)) {
                    type = product.type;
                }
            }
            PurchaseInfo purchase = new PurchaseInfo(type, sku);
            owned.add(purchase);
            bought.add(purchase);
        }
        boolean success = !bought.isEmpty();
        post(() -> {
            for (BillingEasyListener listener : listeners) {
                listener.onPurchases(new BillingEasyResult(success), Collections.unmodifiableList(bought));
            }
        });
    }

    /** Test switch: the products that the store lists. */
    public static void setProducts(List<ProductInfo> list) {
        products.clear();
        products.addAll(list);
    }

    /** Test switch: whether the store accepts the player's payments. */
    public static void setPaymentAccepted(boolean accepted) {
        paymentAccepted = accepted;
    }

    /** Test switch: back to the default store (no products, no purchases, payments refused, closed). */
    public static void reset() {
        listeners.clear();
        products.clear();
        owned.clear();
        paymentAccepted = false;
        connected = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
