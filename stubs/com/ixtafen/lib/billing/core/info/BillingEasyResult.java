// Stand-in for the maker's billing library (com.ixtafen.lib.billing), written from this project's callers.
package com.ixtafen.lib.billing.core.info;

/** Whether a billing call succeeded. */
public class BillingEasyResult {
    private final boolean success;

    public BillingEasyResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
