// Stand-in for the maker's ad SDK listener (relocated to package "listener"), written from this project's callers.
package listener

interface AdListener<T> {
    fun onAdShown(adInfo: T)
    fun onAdClosed(adInfo: T, rewarded: Boolean)
    fun onAdLoaded(adInfo: T)
    fun onAdLoadFailed(adInfo: T, msg: String?)
    fun onAdClicked(adInfo: T)
    fun onAdPaid(adInfo: T)
    fun onAdVideoCompleted(adInfo: T)
    fun onAdShowFailed(adInfo: T, msg: String?)
}
