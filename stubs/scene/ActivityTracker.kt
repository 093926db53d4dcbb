// Stand-in for the maker's ad SDK activity tracker (relocated to package "scene"), written from this project's callers.
package scene

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tjbaobao.framework.base.BaseApplication
import java.lang.ref.WeakReference

/** The activities the app shows, followed from the first use on. */
object ActivityTracker {
    private var top: WeakReference<Activity>? = null
    private var current: WeakReference<Activity>? = null
    private var registered = false

    /** Names the ad containers of an activity. */
    object keyProvider {
        fun getTag(activity: Activity): String? = activity.javaClass.simpleName
    }

    @Synchronized
    private fun ensureRegistered() {
        if (registered) return
        val app = BaseApplication.getContext()?.applicationContext as? Application ?: return
        registered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                top = WeakReference(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                top = WeakReference(activity)
                current = WeakReference(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                if (current?.get() === activity) current = null
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (top?.get() === activity) top = null
            }
        })
    }

    /** The last activity created or resumed and not yet destroyed. */
    fun getTopActivity(): Activity? {
        ensureRegistered()
        return top?.get()
    }

    /** The resumed activity, null while none is. */
    fun getCurrentActivity(): Activity? {
        ensureRegistered()
        return current?.get()
    }
}
