/*
 * Shows the user's works as a grid. On an IO thread it reads every ImageConfig from GameConfigDao
 * and wraps each one in an IndexHomeInfo, whose IndexImageInfo is filled from ImageDao and from
 * the like book in Paper. homeInfos is the one list that IndexHomeAdapter also reads. addImage and
 * removeImage pair each edit to it with the matching adapter notify call. The public update
 * methods do nothing until loadItems sets dataLoaded, so any call made before loading finishes is
 * dropped. Taps and long presses are passed on through the OnWorkFragmentListener given to
 * setListener.
 */
package com.ixtafen.color.diamond.superui.activity

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.R as SuperuiR
import com.ixtafen.color.diamond.superui.listener.OnWorkFragmentListener
import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.base.BaseItemDecoration
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.tjbase.TJFragmentV4
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.ui.BaseTitleBar
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import app.home.adapter.IndexHomeAdapter
import io.paperdb.Paper
import app.dao.GameConfigDao
import app.dao.ImageDao
import model.ImageConfig

class IndexWorkFragment2 : TJFragmentV4() {

    private var listener: OnWorkFragmentListener? = null

    /**
     * Maps view ids to views found in the fragment's root view. onDestroyView clears it so views
     * from a destroyed layout are not handed out again.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Set only at the end of loadItems, on the IO thread, and never reset. It gates addImage,
     * removeImage and the refresh methods.
     */
    private var dataLoaded = false

    /**
     * The same list instance the adapter was built with, so edits show on screen only after a
     * notify call.
     */
    private val homeInfos = mutableListOf<IndexHomeInfo>()
    private val adapter = IndexHomeAdapter(homeInfos)
    /**
     * Number of grid columns: 3 on tablets, 2 otherwise.
     */
    private val spanCount: Int = if (Tools.isPad()) 3 else 2

    /**
     * Removes every type-0 entry whose code equals code, then puts a fresh entry at position 0, so
     * a re-saved work moves to the front. The scan runs backwards so that removeAt never shifts
     * the positions still to be visited, and each notifyItemRemoved(i) names a correct position.
     * Example: matches at 1 and 4 in six items are removed at 4 first, then at 1.
     */
    fun addImage(code: String) {
        if (!dataLoaded) return
        
        // 删除已存在的同 code 项
        for (i in homeInfos.size - 1 downTo 0) {
            val homeInfo = homeInfos[i]
            if (homeInfo.type == 0 && homeInfo.imageInfo?.code == code) {
                homeInfos.removeAt(i)
                adapter.notifyItemRemoved(i)
            }
        }
        
        // 添加到首位
        val gameConfigObj = GameConfigDao.findByCode(code)
        // If the config is no longer found, nothing is inserted, but the old entries stay removed
        // and the empty view is still updated.
        if (gameConfigObj != null) {
            val imageInfo = createImageInfo(gameConfigObj)
            val homeInfo = IndexHomeInfo().apply {
                type = 0
                this.imageInfo = imageInfo
                spanSize = 1
            }
            homeInfos.add(0, homeInfo)
            adapter.notifyItemInserted(0)
            scrollToTop()
        }
        refreshEmptyView()
    }
    
    /**
     * Matches type 0 or 1 entries by configCode and removes only the first match. index tracks
     * that entry's adapter position. fillImageInfo sets code and configCode to the same config
     * code, so this agrees with addImage for entries built here.
     */
    fun removeImage(code: String) {
        if (!dataLoaded) return
        
        var index = 0
        val iterator = homeInfos.iterator()
        while (iterator.hasNext()) {
            val homeInfo = iterator.next()
            if ((homeInfo.type == 0 || homeInfo.type == 1)
                && homeInfo.imageInfo?.configCode == code) {
                iterator.remove()
                adapter.notifyItemRemoved(index)
                refreshEmptyView()
                break
            }
            index++
        }
    }

    fun scrollToTop() {
        // baseView is null before the view is created.
        if (baseView == null) return
        if (dataLoaded && homeInfos.size >= 1) {
            val indexRecyclerView = baseView.findViewById<BaseRecyclerView>(SuperuiR.id.recyclerView)
            indexRecyclerView.scrollToPosition(0)
        }
    }

    fun setListener(listener: OnWorkFragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?): View {
        return inflater.inflate(R.layout.index_work_fragment_layout, null)
    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }

    override fun onInitValue(bundle: Bundle?) {

    }

    override fun onInitView(view: View) {
        view.findViewById<BaseRecyclerView>(SuperuiR.id.recyclerView).apply {
            toGridView(this@IndexWorkFragment2.spanCount)
            addItemDecoration(BaseItemDecoration.getGridCenterDecoration(Tools.dpToPx(8), Tools.dpToPx(8)))
            setAdapter(this@IndexWorkFragment2.adapter)
        }
        adapter.setOnItemClickListener(WorkItemClickListener())
        // A long press vibrates, then reports the entry as liked. The !! throws if the entry has
        // no imageInfo.
        adapter.setOnItemLongClickListener { _, indexHomeInfo, _ ->
            vibrate()
            listener?.onLike(indexHomeInfo.imageInfo!!)
        }
    }

    override fun onLoadData() {
        // loadItems fills homeInfos off the UI thread. The empty view and the adapter are updated
        // only afterwards, on the UI thread.
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Any>() {
            override fun onIOThread() {
                loadItems()
            }

            override fun onUIThread() {
                refreshEmptyView()
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Shows ivNoPic only when the list is empty. It does nothing when that view cannot be found,
     * for example when the fragment has no view.
     */
    private fun refreshEmptyView() {
        val pView = getCachedView(SuperuiR.id.ivNoPic) as AppCompatImageView?
        if (pView == null) {
            return
        }
        if (homeInfos.size > 0) {
            pView.visibility = View.GONE
        } else {
            pView.visibility = View.VISIBLE
        }
    }

    /**
     * If findAll returns null, the list is left as it was, but dataLoaded is still set to true.
     */
    private fun loadItems() {
        // 加载作品列表
        val gameConfigs = GameConfigDao.findAll()
        if (gameConfigs != null) {
            homeInfos.clear()
            
            for (gameConfigObj in gameConfigs) {
                val imageInfo = createImageInfo(gameConfigObj)
                val homeInfo = IndexHomeInfo().apply {
                    type = 0
                    this.imageInfo = imageInfo
                    spanSize = 1
                }
                homeInfos.add(homeInfo)
            }
        }
        dataLoaded = true
    }

    private fun vibrate() {
        // Vibrates for 10 milliseconds.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(10)
    }

    private fun createImageInfo(gameConfigObj: ImageConfig): IndexImageInfo {
        return fillImageInfo(IndexImageInfo(), gameConfigObj)
    }

    /**
     * Copies the config fields, then the image fields if ImageDao finds the image. Otherwise those
     * fields keep their earlier values on a refresh, or their defaults on a new object. isBuy is
     * true when buyState is 1 or the user is subscribed. isMoreLayer is true from two layers up.
     * isLike is true when the like book holds the imageCode.
     */
    private fun fillImageInfo(imageInfo: IndexImageInfo, gameConfigObj: ImageConfig): IndexImageInfo {
        imageInfo.code = gameConfigObj.code
        imageInfo.imageCode = gameConfigObj.imageCode
        imageInfo.configCode = gameConfigObj.code
        imageInfo.imagePath = gameConfigObj.imagePath
        val imageObj = ImageDao.findByCode(gameConfigObj.imageCode)
        if (imageObj != null) {
            imageInfo.name = imageObj.name
            imageInfo.isFree = imageObj.isFree
            imageInfo.isBuy = imageObj.buyState == 1 || GameConfigUtil.IS_SUBSCRIBE.value()
            imageInfo.lockType = imageObj.lockType

            imageInfo.resPath = imageObj.resPath
            imageInfo.isMoreLayer = imageObj.layerCount > 1
            imageInfo.isLike = Paper.book("index_like_config").contains(gameConfigObj.imageCode)
        }
        return imageInfo
    }

    /**
     * Refills the first entry whose code matches, in place. It evicts the cached thumbnail from
     * the adapter's loader so the image reloads, then redraws that one position. The loop stops at
     * that entry even when the config is gone.
     */
    fun refreshImageByCode(code: String) {
        if (!dataLoaded) return
        var index = 0
        for (homeInfo in homeInfos) {
            if (homeInfo.type == 0 || homeInfo.type == 1) {
                val imageInfo = homeInfo.imageInfo
                if (imageInfo != null && imageInfo.code == code) {
                    val gameConfigObj = GameConfigDao.findByCode(code)
                    if (gameConfigObj != null) {
                        fillImageInfo(imageInfo, gameConfigObj)
                        adapter.removeFromLoader(homeInfo.type, gameConfigObj.imagePath)
                        adapter.notifyItemChanged(index)
                    }
                    break
                }
            }
            index++
        }
    }
    
    /**
     * Refills every entry through its configCode and evicts each cached thumbnail, then redraws
     * the whole list with one notify call.
     */
    fun refreshAllImages() {
        if (!dataLoaded) return
        for (homeInfo in homeInfos) {
            if (homeInfo.type == 0 || homeInfo.type == 1) {
                val imageInfo = homeInfo.imageInfo
                if (imageInfo != null) {
                    val gameConfigObj = GameConfigDao.findByCode(imageInfo.configCode)
                    if (gameConfigObj != null) {
                        fillImageInfo(imageInfo, gameConfigObj)
                        adapter.removeFromLoader(homeInfo.type, gameConfigObj.imagePath)
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }
    
    /**
     * Unlike refreshImageByCode, this method does not stop at the first match. Every work that
     * uses the same picture is refreshed. The evicted path is read after the refill, so it is the
     * config's current imagePath.
     */
    fun refreshImageByImageCode(imageCode: String) {
        if (!dataLoaded) return
        var index = 0
        for (homeInfo in homeInfos) {
            if (homeInfo.type == 0 || homeInfo.type == 1) {
                val imageInfo = homeInfo.imageInfo
                if (imageInfo != null && imageInfo.imageCode == imageCode) {
                    val gameConfigObj = GameConfigDao.findByCode(imageInfo.configCode)
                    if (gameConfigObj != null) {
                        fillImageInfo(imageInfo, gameConfigObj)
                        adapter.removeFromLoader(homeInfo.type, imageInfo.imagePath)
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            index++
        }
    }

    /**
     * Entries that are not free, not bought and not covered by a subscription go to onSub.
     * Otherwise a null configCode starts a new game and any other value continues the saved one.
     * All three callbacks get the item's ivImage view.
     */
    private inner class WorkItemClickListener : BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, IndexHomeInfo> {
        override fun onItemClick(viewHolder: BaseRecyclerView.BaseViewHolder, indexHomeInfo: IndexHomeInfo, i: Int) {
            if (Tools.cantOnclik()) {
                return
            }
            if (indexHomeInfo.type == 1 || indexHomeInfo.type == 0) {
                val imageInfo = indexHomeInfo.imageInfo ?: return
                val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
                if (!imageInfo.isFree && !imageInfo.isBuy && !isSubscribe) {
                    listener?.onSub(viewHolder.itemView.findViewById<BaseImageView>(SuperuiR.id.ivImage), imageInfo)
                    return
                }
                if (imageInfo.configCode == null) {
                    listener?.onNewGame(viewHolder.itemView.findViewById<BaseImageView>(SuperuiR.id.ivImage), imageInfo)
                } else {
                    listener?.onContinueGame(viewHolder.itemView.findViewById<BaseImageView>(SuperuiR.id.ivImage), imageInfo)
                }
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks a view up once and keeps only hits. A missing id is not cached, so it is looked up
     * again on the next call. Returns null while the fragment has no view.
     */
    fun getCachedView(viewId: Int): View? {
        if (!viewCache.containsKey(viewId)) {
            val v = view
            if (v == null) {
                return null
            } else {
                val view = v.findViewById<View>(viewId)
                if (view != null) {
                    viewCache[viewId] = view
                    return view
                }
                return null
            }
        } else {
            return viewCache[viewId]
        }
    }

    /**
     * The views in the cache belong to the destroyed layout, so they are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
