// Stand-in for the maker's SdkX SDK (com.ixtafen.sdkx), written from this project's callers: the types its component contract uses.
// The SDK calls its component (AdsComponent here) through these members.
package com.ixtafen.sdkx

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

interface SdkXComponent {
    fun checkNetworkAvailable(activity: Activity): Boolean
    fun getChannel(): String
    fun getOnlineParam(key: String): String
    fun hasAdCard(): Boolean
    fun launchFlow(activity: AppCompatActivity, list: List<LaunchAction>?, callback: (LaunchAction, Boolean) -> Unit)
    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any)
    fun showAdCard(eventParams: Map<String, Any?>)
    fun showFeedback()
    fun showPrivatePolicy(activity: Activity)
    fun showTerms(activity: Activity)
    fun trackEvent(endPoint: EventEndPoint, key: String, map: Map<String, Any>?)
    fun verifyPurchase(purchase: Purchase)
}
