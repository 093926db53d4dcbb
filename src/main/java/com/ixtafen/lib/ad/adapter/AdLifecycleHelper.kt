/*
 * Records, for each ad adapter, the activity it was last resumed in, so an adapter handed a
 * non-activity context can still show ads in an activity. resume records the entry, pause clears
 * it, and wrapContext reads it.
 */
package com.ixtafen.lib.ad.adapter

import android.app.Activity
import android.content.Context
import com.ixtafen.lib.log.IxtafenLog
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Follows which activity each adapter's ads live in. */
object AdLifecycleHelper {
    /**
     * Weak keys and weak values keep neither adapters nor activities alive; an activity that has
     * been collected reads back as null.
     */
    private val resumed = WeakHashMap<AdProvider<*>, WeakReference<Activity>>()

    @Synchronized
    fun resume(provider: AdProvider<*>, activity: Activity) {
        resumed[provider] = WeakReference(activity)
        IxtafenLog.i("${provider.javaClass.simpleName} resumed in ${activity.javaClass.simpleName}")
    }

    @Synchronized
    fun pause(provider: AdProvider<*>, activity: Activity) {
        // The entry is cleared only when the pausing activity is the recorded one, so a late pause
        // from an older activity keeps the newer entry.
        if (resumed[provider]?.get() === activity) resumed.remove(provider)
        IxtafenLog.i("${provider.javaClass.simpleName} paused in ${activity.javaClass.simpleName}")
    }

    /** Ads need an activity: an activity context is kept, any other gives the adapter's resumed activity, else the given one. */
    @Synchronized
    fun wrapContext(provider: AdProvider<*>, context: Context, activity: Activity): Context =
        context as? Activity ?: resumed[provider]?.get() ?: activity
}
