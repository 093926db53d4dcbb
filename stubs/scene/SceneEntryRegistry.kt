// Stand-in for the maker's ad SDK scene registry (relocated to package "scene"), written from this project's callers.
package scene

import android.view.ViewGroup
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import listener.AdListener
import java.util.concurrent.ConcurrentHashMap

/** Which scene (and its listener and container) an ad shown under a key belongs to. */
object SceneEntryRegistry {
    private val entries = ConcurrentHashMap<String, Entry>()

    class Entry(private val sceneInfo: SceneInfo?, private val listener: AdListener<AdInfo>?) {
        private var viewGroup: ViewGroup? = null

        fun getSceneInfo(): SceneInfo? = sceneInfo
        fun getListener(): AdListener<AdInfo>? = listener
        fun getViewGroup(): ViewGroup? = viewGroup

        fun bindViewGroup(viewGroup: ViewGroup?): Entry {
            this.viewGroup = viewGroup
            return this
        }
    }

    fun find(key: String): Entry? = entries[key]

    fun register(key: String, sceneInfo: SceneInfo?, listener: AdListener<AdInfo>?): Entry =
        Entry(sceneInfo, listener).also { entries[key] = it }

    fun unregister(key: String) {
        entries.remove(key)
    }
}
