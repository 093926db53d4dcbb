// Stand-in for the maker's ad SDK retry scheduler (relocated to package "scene"), written from this project's callers.
package scene

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/** Retries per ad type on the main thread, waiting 2, 4, 8 ... up to 64 s; reset starts over. */
object AdShowScheduler {
    private val handler = Handler(Looper.getMainLooper())
    private val attempts = ConcurrentHashMap<String, Int>()
    private val pending = ConcurrentHashMap<String, Runnable>()

    fun reset(adType: String) {
        attempts.remove(adType)
        pending.remove(adType)?.let(handler::removeCallbacks)
    }

    fun retry(adType: String, block: () -> Unit) {
        if (pending.containsKey(adType)) return
        val n = attempts.merge(adType, 1, Int::plus)!!
        val task = Runnable {
            pending.remove(adType)
            block()
        }
        pending[adType] = task
        handler.postDelayed(task, 1000L shl minOf(n, 6))
    }
}
