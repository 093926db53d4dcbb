// Stand-in for the yifants purchase verifier, written from this project's callers.
// There is no verification server: purchases sent after init are recorded so a test can read them;
// before init nothing is accepted.
package com.yifants.sdk.purchase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerifyHelper {
    private static final VerifyHelper INSTANCE = new VerifyHelper();

    private volatile boolean initialized;
    /** "type sku orderId" of each purchase sent for verification. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    public static VerifyHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public void verifyPurchase(String type, String sku, String price, long priceMicros, String currency,
                               String orderId, String token, long purchaseTime, Object listener) {
        if (!initialized) return;
        sent.add(type + " " + sku + " " + orderId);
    }
}
