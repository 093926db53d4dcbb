// Stand-in for the draratix ad SDK's core state, written from this project's callers.
package com.draratix.android.sdk.core

object SdkState {
    /** The app's listener for ad audio; null until one is set. */
    @Volatile
    var adListener: AdAudioListener? = null

    interface AdAudioListener {
        fun onAdAudioStart()
        fun onAdAudioEnd()
    }
}
