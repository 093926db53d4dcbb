package com.draratix.android.sdk.audio

/** A stream volume in the system's steps. */
data class VolumeState(val current: Int, val max: Int, val min: Int = 0)
