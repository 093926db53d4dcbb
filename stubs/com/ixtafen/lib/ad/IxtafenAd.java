// Stand-in for the maker's ad service com.ixtafen.lib.ad.IxtafenAd, written from this project's
// callers. There is no ad network: no video, banner or interstitial is ever ready unless a test's
// own call (prepareVideo) makes a video ready and says whether the player will watch it.
package com.ixtafen.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixtafen.lib.ad.info.AdInfo;

import callback.ResultCallback;

/** The ad service: rewarded videos, banners and interstitials. */
public final class IxtafenAd {
    /** Whether the one prepared video will be watched to the end; null = no video ready. */
    private static Boolean readyVideoWatched;
    private static boolean skipInterstitial;
    private static final Config config = new Config();

    private IxtafenAd() {
    }

    /** Settings of the ad service. */
    public static final class Config {
        /** Seconds an ad may take to load. */
        public int loadTimeout = 30;
    }

    public static Config getConfig() {
        return config;
    }

    /** Test switch: one rewarded video becomes ready; watched says whether it is watched to the end. */
    public static synchronized void prepareVideo(boolean watched) {
        readyVideoWatched = watched;
    }

    public static synchronized boolean hasVideo(Context context) {
        return readyVideoWatched != null;
    }

    /**
     * Shows the ready video, which uses it up; once it closes, callback hears on the main thread
     * whether it was watched. With no video ready the callback hears false at once (posted too).
     */
    public static void showVideo(Context context, String scene, ResultCallback<AdInfo> callback) {
        final boolean watched;
        synchronized (IxtafenAd.class) {
            watched = readyVideoWatched != null && readyVideoWatched;
            readyVideoWatched = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(new AdInfo(), watched));
    }

    /** Banner height in pixels: 50dp, the standard phone banner. */
    public static int getBannerHeight(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }

    public static boolean hasBanner(Activity activity) {
        return false;
    }

    /** No banner is ever ready, so nothing is added to the container. */
    public static void showBanner(Activity activity, ViewGroup container) {
    }

    public static void hideBanner(Activity activity) {
    }

    /** No interstitial is ever ready; a pending skip is used up by this call. */
    public static synchronized void showInterstitial(Activity activity) {
        skipInterstitial = false;
    }

    /** The next interstitial request is skipped. */
    public static synchronized void skipInterstitialOnce() {
        skipInterstitial = true;
    }
}
