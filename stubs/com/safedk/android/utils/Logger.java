// Stand-in for SafeDK's logger (injected into apps at build time), written from this project's callers.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
