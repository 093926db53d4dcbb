package com.draratix.android.sdk.audio

import com.draratix.android.sdk.core.js.JsEngine

/**
 * 音量改变报告器
 */
class VolumeChangeReporter(
    private val jsEngine: JsEngine
) : VolumeListener {

    override fun onVolumeChanged(volume: VolumeState) {
        val volumeScale = try {
            // Scaled by the range: current 5, max 15, min 0 gives 0.33; an empty range gives 0.
            (volume.current.toFloat() / (volume.max - volume.min)).takeIf { it.isFinite() } ?: 0F
        } catch (e: ArithmeticException) {
            0F
        }
        jsEngine.evaluate("HYPRAudioStatusManager.onVolumeChange($volumeScale);")
    }
}
