/*
 * Feeds a home list of artwork tiles: an IndexHomeInfo of type 1 gets a LockableItemHolder and the
 * loader sized to 65% of screen width, while type 0 gets a PlainItemHolder and the loader sized to
 * 42%. Binding shows a placeholder and then either loads the image at once, copies a bundled asset
 * first, or starts a file download. A download's success callback later finds the holder and loads
 * the image into it. The URL that GamePaths.getResUrl builds from the image name is the shared key
 * between onGetItemTag, the download listener and findImageInfoByUrl. destroy stops both loaders
 * and drops their listeners.
 */
package app.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.R.id
import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import app.puzzle.GamePaths
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileDownloader
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import java.io.InputStream

class IndexHomeAdapter(
    infoList: List<IndexHomeInfo>,
) : BaseRecyclerAdapter<BaseRecyclerView.BaseViewHolder, IndexHomeInfo>(infoList) {
    /**
     * Serves type 0 tiles; largeImageLoader serves type 1, and each gets its default decode size
     * once in init.
     */
    private val smallImageLoader: ImageDownloader
    private val largeImageLoader: ImageDownloader
    /**
     * Its one success listener is set in init, and the downloads started by downloadFile report
     * back through it.
     */
    private val fileDownloader: FileDownloader

    init {
        largeImageLoader = ImageDownloader.getInstance()
        // Example: on a 1080 px wide screen the large loader decodes to 702 x 702 and the small
        // one below to 453 x 453.
        largeImageLoader.setDefaultImgSize(
            (DeviceUtil.getScreenWidth() * 0.65).toInt(),
            (DeviceUtil.getScreenWidth() * 0.65).toInt(),
        )

        smallImageLoader = ImageDownloader.getInstance()
        smallImageLoader.setDefaultImgSize(
            (DeviceUtil.getScreenWidth() * 0.42f).toInt(),
            (DeviceUtil.getScreenWidth() * 0.42f).toInt(),
        )
        fileDownloader = FileDownloader.getInstance()
        fileDownloader.setOnFileDownloadListener(object : FileDownloader.OnFileDownloadListener {
            override fun onSuccess(
                tjUrl: String,
                localPath: String?,
            ) {
                // Matches the finished download to a bound row by the URL that onGetItemTag
                // returns for image items; if findHolder returns null or no item has that URL,
                // nothing is loaded.
                val holder = findHolder(tjUrl)
                if (holder == null) return
                val imageInfo = findImageInfoByUrl(tjUrl)
                if (imageInfo == null) return
                // Once destroy has stopped the small loader, late download callbacks are ignored.
                if (smallImageLoader.isStop) return
                // The loader is picked by holder class, matching the type-1 check in bindItemView.
                if (holder is LockableItemHolder) {
                    largeImageLoader.load(imageInfo.imagePath, holder.itemView.findViewById<BaseImageView>(id.ivImage))
                } else {
                    smallImageLoader.load(imageInfo.imagePath, holder.itemView.findViewById<BaseImageView>(id.ivImage))
                }
            }

            override fun onFail(tjUrl: String?) {

            }
        })
    }

    /**
     * Releases both image loaders; after this the isStop check in the download listener turns
     * pending downloads into no-ops.
     */
    override fun destroy() {
        super.destroy()
        largeImageLoader.cleanListener()
        largeImageLoader.stop()
        smallImageLoader.cleanListener()
        smallImageLoader.stop()
    }

    override fun getItemViewType(position: Int): Int {
        return infoList[position].getType()
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        info: IndexHomeInfo,
        position: Int,
    ) {
        // Only types 0 and 1 are bound, and only when the holder class matches; any other type
        // leaves the row as inflated.
        when (getItemViewType(position)) {
            0 -> if (holder is PlainItemHolder) {
                bindItemView(holder.itemView, info)
            }
            1 -> if (holder is LockableItemHolder) {
                bindItemView(holder.itemView, info)
            }
        }
    }

    override fun onGetItemTag(
        info: IndexHomeInfo,
        position: Int,
    ): Any {
        // Items of type 0 or 1 must carry imageInfo, since the !! throws otherwise; other types
        // get an empty-string tag.
        return when (info.getType()) {
            0,
            1,
            -> GamePaths.getResUrl(info.imageInfo!!.name)
            else -> ""
        }
    }

    /**
     * Evicts a URL from the loader that serves the given view type; types other than 0 and 1 are
     * ignored.
     */
    fun removeFromLoader(
        viewType: Int,
        url: String,
    ) {
        when (viewType) {
            1 -> largeImageLoader.remove(url)
            0 -> smallImageLoader.remove(url)
        }
    }

    override fun onGetHolder(
        view: View,
        viewType: Int,
    ): BaseViewHolder {
        // Unknown view types fall back to PlainItemHolder, which onBindViewHolder then leaves
        // unbound.
        return when (viewType) {
            1 -> LockableItemHolder(view)
            0 -> PlainItemHolder(view)
            else -> PlainItemHolder(view)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        // Every branch inflates the same layout; only the holder class that onGetHolder returns
        // differs by type.
        when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.index_home_list_item_layout, parent, false)
                return onGetHolder(view, viewType)
            }
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.index_home_list_item_layout, parent, false)
                return onGetHolder(view, viewType)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.index_home_list_item_layout, parent, false)
                return onGetHolder(view, viewType)
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Linear scan that returns the first match. Items without imageInfo are passed over.
     */
    private fun findImageInfoByUrl(tjUrl: String?): IndexImageInfo? {
        for (indexHomeInfo in infoList) {
            val imageInfo = indexHomeInfo.imageInfo ?: continue
            val url = GamePaths.getResUrl(imageInfo.name)
            if (url == tjUrl) {
                return imageInfo
            }
        }
        return null
    }

    private fun bindItemView(
        itemView: View,
        info: IndexHomeInfo,
    ) {
        // Items without imageInfo keep whatever the view showed when inflated or last bound.
        info.imageInfo?.let { imageInfo ->
            val imageLoader = if (info.getType() == 1) largeImageLoader else smallImageLoader
            // The image and the overlay layout both restart a fade-in from fully transparent on
            // every bind, and the placeholder stays until a loader replaces it.
            itemView.findViewById<BaseImageView>(id.ivImage).alpha = 0f
            itemView.findViewById<BaseImageView>(id.ivImage).animate().alpha(1f)

            itemView.findViewById<ConstraintLayout>(id.conLayout).alpha = 0f
            itemView.findViewById<ConstraintLayout>(id.conLayout).animate().alpha(1f)
            itemView.findViewById<BaseImageView>(id.ivImage).setImageResource(R.drawable.pic_nopic)

            // Ad images load directly. Otherwise an existing resource file means the image loads
            // now, and a remote imagePath starts a download whose onSuccess callback does the
            // load. A local imagePath starts an asset copy on the IO thread while the load begins
            // at once.
            if (imageInfo.isAd) {
                imageLoader.load(imageInfo.imagePath, itemView.findViewById<BaseImageView>(id.ivImage))
            } else {
                if (FileUtil.exists(imageInfo.resPath)) {
                    imageLoader.load(imageInfo.imagePath, itemView.findViewById<BaseImageView>(id.ivImage))
                } else {
                    if (imageInfo.imagePath.startsWith("http")) {
                        downloadFile(imageInfo.name)
                    } else {
                        copyAssetAsync(imageInfo.name)
                        imageLoader.load(imageInfo.imagePath, itemView.findViewById<BaseImageView>(id.ivImage))
                    }
                }
            }
            // Badge rules, traced: free or bought hides it; not subscribed with lockType 1 shows
            // the green ad icon, and any other lockType the yellow VIP icon; subscribed hides it.
            val isSub = GameConfigUtil.IS_SUBSCRIBE.value() as Boolean
            if (imageInfo.isFree || imageInfo.isBuy) {
                itemView.findViewById<AppCompatImageView>(id.ivMovie).visibility = View.GONE
            } else if (!isSub) {
                if (imageInfo.lockType == 1) {
                    itemView.findViewById<AppCompatImageView>(id.ivMovie).setImageResource(R.drawable.ic_ads_green_s)
                } else {
                    itemView.findViewById<AppCompatImageView>(id.ivMovie).setImageResource(R.drawable.ic_vip_yellow_s)
                }
                itemView.findViewById<AppCompatImageView>(id.ivMovie).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(id.ivMovie).visibility = View.GONE
            }

            if (imageInfo.isLike) {
                itemView.findViewById<AppCompatImageView>(id.ivLike).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(id.ivLike).visibility = View.GONE
            }
            //添加更多层标志
            if (imageInfo.isMoreLayer) {
                itemView.findViewById<AppCompatImageView>(id.ivLayerMore).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(id.ivLayerMore).visibility = View.GONE
            }
            //添加标签
            if (imageInfo.tag != null) {
                itemView.findViewById<TextView>(id.tvTag).visibility = View.VISIBLE
                itemView.findViewById<TextView>(id.tvTag).setText(imageInfo.tag)
            } else {
                // A missing tag uses INVISIBLE rather than GONE, so the label keeps its space in
                // the layout, unlike the other badges.
                itemView.findViewById<TextView>(id.tvTag).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The URL built here is the same key that onGetItemTag and findImageInfoByUrl compute, which
     * is how onSuccess finds the row again; the target path is the resource directory string with
     * the name appended directly.
     */
    private fun downloadFile(imgName: String?) {
        val imageUrl: String = GamePaths.getResUrl(imgName)
        val dir: String = GamePaths.getGameResResDir() + imgName
        fileDownloader.download(imageUrl, dir)
    }

    private fun copyAssetAsync(imgName: String) {
        // Copies the bundled asset into the local game resource directory
        RxJavaUtil.runOnIOThread {
            val assetPath = "game_res/$imgName"
            val localPath: String = GamePaths.getGameResResDir() + imgName
            val inputStream: InputStream? = Tools.getAssetsInputSteam(assetPath)
            // A missing asset is skipped without error, leaving no local copy.
            if (inputStream != null) {
                FileUtil.copyFile(inputStream, localPath)
            }
        }
    }

    /**
     * Neither holder caches views; the two classes are told apart by is-checks in binding and in
     * the download listener, which pick the loader.
     */
    class PlainItemHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(itemView: View) {
        }
    }

    class LockableItemHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(itemView: View) {
        }
    }
}
