// Stand-in for the maker's billing library (com.ixtafen.lib.billing), written from this project's callers.
package com.ixtafen.lib.billing.core.listener;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;

/** The answer of one billing query. */
public abstract class EasyCallBack<T> {
    public abstract void callback(BillingEasyResult result, T t);
}
