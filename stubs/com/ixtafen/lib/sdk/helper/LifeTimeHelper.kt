// Stand-in for the maker's SDK helper (com.ixtafen.lib.sdk.helper), written from this project's callers.
package com.ixtafen.lib.sdk.helper

import android.os.Process
import android.os.SystemClock

/** How long the app has been running. */
object LifeTimeHelper {
    /** Reading it tells that the helper is present. */
    val probe: LifeTimeHelper get() = this

    /** Milliseconds since the app's process started. */
    @JvmStatic
    fun getLifeTime(): Long = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
}
