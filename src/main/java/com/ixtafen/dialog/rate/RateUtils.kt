/*
 * Helpers for rating: a tap debounce that all callers share through one timestamp, a reflection
 * check for whether a class can be loaded, and a store opener that tries the market scheme before
 * the web address.
 */
package com.ixtafen.dialog.rate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.SystemClock

/** Helpers of the rate dialog: double-tap guard, class lookup and the store page. */
object RateUtils {
    private const val FAST_CLICK_MS = 500L
    /**
     * Starting at -500 makes now minus lastClickTime at least 500 on the first call, so the first
     * tap is always accepted.
     */
    private var lastClickTime = -FAST_CLICK_MS

    /** True for a tap that comes within 500 ms after the last accepted one. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        // Rejected taps leave the timestamp alone: with the last accepted tap at 1000, a tap at
        // 1300 gives 300 and is rejected, and one at 1500 gives 500, falls outside 0 until 500,
        // and is accepted.
        if (now - lastClickTime in 0 until FAST_CLICK_MS) {
            return true
        }
        lastClickTime = now
        return false
    }

    @JvmStatic
    fun isClassAvailable(className: String): Boolean {
        return try {
            // Class.forName also initializes the class, so its static initializer runs when the
            // class is found.
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** Opens this app's page in the store app, or in the browser when no store app is there. */
    @JvmStatic
    fun openMarket(activity: Activity) {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }
}
