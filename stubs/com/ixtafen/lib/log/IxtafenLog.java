// Stand-in for the maker's log library (com.ixtafen.lib.log), written from this project's callers.
package com.ixtafen.lib.log;

import android.util.Log;

/** The SDKs' log: general lines and ad lines, to logcat. */
public final class IxtafenLog {
    private IxtafenLog() {
    }

    public static void i(String message) {
        Log.i("Ixtafen", message);
    }

    public static void logAdInfo(String message) {
        Log.i("IxtafenAd", message);
    }
}
