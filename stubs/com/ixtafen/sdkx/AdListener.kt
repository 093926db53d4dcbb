// Stand-in for the maker's SdkX SDK (com.ixtafen.sdkx), written from this project's callers: the types its component contract uses.
package com.ixtafen.sdkx

interface AdListener {
    fun onAdLoaded(ad: Ad)
    fun onAdFailedToLoad(ad: Ad, e: Exception)
    fun onAdShown(ad: Ad)
    fun onAdFailedToShow(ad: Ad, e: Exception)
    fun onAdClicked(ad: Ad)
    fun onAdClosed(ad: Ad)
    fun onAdRewarded(ad: Ad)
    fun onAdRevenue(ad: Ad)
}
