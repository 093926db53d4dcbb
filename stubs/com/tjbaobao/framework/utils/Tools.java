// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/** Small helpers over the application context. */
public class Tools {
    private static final String TAG = "TJFramework";
    /** Clicks closer than this to the last accepted one are refused. */
    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime = -1;

    /** True when a click was accepted less than 0.5 s ago (the caller then ignores this click). */
    public static synchronized boolean cantOnclik() {
        long now = SystemClock.uptimeMillis();
        // now < lastClickTime only when the clock was set back (a test host's reset clock): accept.
        if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static float dpToPx(float dp) {
        return dp * density();
    }

    private static float density() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().density;
    }

    /** The asset at assetPath, or null when it is missing. */
    public static InputStream getAssetsInputSteam(String assetPath) {
        try {
            return BaseApplication.getContext().getAssets().open(assetPath);
        } catch (IOException e) {
            return null;
        }
    }

    public static void printLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static String getResString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    /** Shows a short toast; may be called from any thread. */
    public static void showToast(String msg) {
        Runnable show = () -> Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        if (isMainThread()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** A large or xlarge screen counts as a tablet. */
    public static boolean isPad() {
        int size = BaseApplication.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The manifest's application meta-data value for key, or def when absent. A text value is
     * converted to Boolean when def is a Boolean.
     */
    public static Object getAppMetaData(String key, Object def) {
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return def;
            }
            Object value = metaData.get(key);
            if (value instanceof String && def instanceof Boolean) {
                return Boolean.parseBoolean((String) value);
            }
            return value == null ? def : value;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
