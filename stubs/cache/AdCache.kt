// Stand-in for the maker's ad SDK cache (relocated to package "cache"), written from this project's callers.
package cache

import java.util.concurrent.ConcurrentHashMap

/** The ads an adapter holds, by ad type. */
class AdCache {
    private val ads = ConcurrentHashMap<String, Any>()

    fun get(adType: String): Any? = ads[adType]
}
