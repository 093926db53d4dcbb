/*
 * Shows a single-type list of images: every row gets an IndexImageHolder, and binding loads the
 * item's imagePath into ivImage through ImageDownloader.getInstance(). The possibly null list and
 * layoutResId are handed to the base adapter, and the holder does no view setup of its own.
 */
package app.home.adapter

import android.view.View
import com.ixtafen.color.diamond.superui.R.id
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.Tools

class IndexImageAdapter(
    infoList: List<IndexImageInfo>?,
    layoutResId: Int,
) : BaseRecyclerAdapter<IndexImageAdapter.IndexImageHolder, IndexImageInfo>(infoList, layoutResId) {
    private val imageLoader: ImageDownloader = ImageDownloader.getInstance()

    override fun onBindViewHolder(
        holder: IndexImageHolder,
        info: IndexImageInfo,
        position: Int,
    ) {
        imageLoader.load(info.imagePath, holder.itemView.findViewById<BaseImageView>(id.ivImage))
    }

    override fun onGetHolder(
        view: View,
        viewType: Int,
    ): IndexImageHolder {
        Tools.printLog("onGetHolder")
        return IndexImageHolder(view)
    }

    /**
     * The type is always 0, so every row takes the same holder.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    inner class IndexImageHolder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(itemView: View) {
        }
    }
}
