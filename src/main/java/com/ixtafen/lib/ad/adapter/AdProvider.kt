/*
 * Sets the contract an ad network adapter fills for ads described by T. It covers preloading,
 * readiness checks per ad format, activity lifecycle hooks, and showing banner, splash, video and
 * interstitial ads.
 */
package com.ixtafen.lib.ad.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ixtafen.lib.ad.info.SceneInfo
import listener.AdCallback
import listener.AdListener

/** What the ad SDK asks of an ad network adapter, for ads described by T. */
interface AdProvider<T> {
    fun prefetch(context: Context, sceneInfo: SceneInfo)
    /**
     * Listeners added here stay registered, apart from the one passed to each display or play
     * call.
     */
    fun addListener(listener: AdListener<T>)
    fun removeListener(listener: AdListener<T>)
    fun isInitialized(): Boolean
    fun isInterstitialReady(context: Context): Boolean
    fun isVideoReady(context: Context): Boolean
    fun isInterstitialVideoReady(context: Context): Boolean
    fun isBannerReady(context: Context): Boolean
    fun isSplashReady(context: Context): Boolean
    /**
     * onResume and onPause take the activity in the same way as AdLifecycleHelper.resume and
     * pause, which an adapter can call with itself as the provider.
     */
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
    /**
     * Takes the same context and fallback activity as AdLifecycleHelper.wrapContext, minus the
     * provider.
     */
    fun resolveContext(context: Context, activity: Activity): Context
    /**
     * The container is nullable here, while displayBannerWithListener and displaySplashAd require
     * one.
     */
    fun showBannerInScene(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean
    fun destroyBannerInScene(context: Context, sceneInfo: SceneInfo)
    /**
     * The ad type is a free string, and the callback may be null.
     */
    fun requestAd(context: Context, adType: String, callback: AdCallback?)
    fun displayBannerWithListener(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo, listener: AdListener<T>): Boolean
    fun displaySplashAd(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo): Boolean
    fun playVideoWithListener(context: Context, sceneInfo: SceneInfo, listener: AdListener<T>): Boolean
    fun displayInterstitialWithListener(context: Context, sceneInfo: SceneInfo, listener: AdListener<T>): Boolean
}
