/*
 * Shows the user's liked images in a grid and keeps that grid in step with later changes. On load,
 * an IO-thread task keeps each stored image whose code is a key in the "index_like_config" Paper
 * book. The UI-thread half then toggles the empty-state image and refreshes the adapter.
 * homeInfoList is shared by the adapter and by the refresh and like-change methods, and the bulk
 * load, the refreshes and the removals run inside synchronized blocks on it. Taps and long presses
 * reach the outside only through the listener passed to setListener.
 */
package com.ixtafen.color.diamond.superui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.R as SuperUiR
import com.ixtafen.color.diamond.superui.listener.OnWorkFragmentListener
import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.base.BaseItemDecoration
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.tjbase.TJFragmentV4
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import com.tjbaobao.framework.ui.BaseTitleBar
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

import io.paperdb.Paper

import app.dao.GameConfigDao
import app.dao.ImageDao
import app.home.adapter.IndexHomeAdapter
import model.ImageObject
import dialog.YesNoDialog

class IndexWorkFragment :TJFragmentV4() {

    private var listener: OnWorkFragmentListener? = null

    /**
     * Backing list handed to the adapter at construction, so the grid shows exactly this list and
     * every notify call takes an index into it.
     */
    private val homeInfoList = mutableListOf<IndexHomeInfo>()
    private val adapter = IndexHomeAdapter(homeInfoList)

    /**
     * Every entry built here has spanSize 1, so each image fills one of these three or two
     * columns.
     */
    private val spanCount = if (Tools.isPad()) 3 else 2

    @SuppressLint("InflateParams")
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // Inflated with a null parent, so the container's layout params are not applied; the lint
        // warning for that is suppressed.
        return layoutInflater.inflate(R.layout.index_work_fragment_layout,null)
    }

    override fun onInitView(view: View) {
        view.findViewById<BaseRecyclerView>(SuperUiR.id.recyclerView).toGridView(spanCount)
        view.findViewById<BaseRecyclerView>(SuperUiR.id.recyclerView).addItemDecoration(BaseItemDecoration.getGridCenterDecoration(Tools.dpToPx(8),Tools.dpToPx(8)))
        view.findViewById<BaseRecyclerView>(SuperUiR.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(ItemClickListener())
        // Long press toggles the like. Unliking asks for confirmation only while IS_R_LIKE is
        // true, and confirming clears that flag, so later unlikes go straight to onLike; liking
        // always goes straight to the listener.
        adapter.setOnItemLongClickListener { holder, indexHomeInfo, _ ->
            vibrate()
            indexHomeInfo.imageInfo!!.also {
                if (it.isLike) {
                    if (GameConfigUtil.IS_R_LIKE.value<Boolean>()) {
                        CancelLikeDialog(indexHomeInfo.imageInfo!!, context).also { dialog ->
                            dialog.setTitle(R.string.dialog_tip_cancel_like)
                        }.show()
                    } else {
                        listener?.onLike(indexHomeInfo.imageInfo!!)
                    }
                } else {
                    listener?.onLike(indexHomeInfo.imageInfo!!)
                }
            }
        }
    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {
    }

    override fun onInitValue(bundle: Bundle?) {
    }

    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<Any>(){
            override fun onIOThread() {
                loadLikedImages()
            }

            override fun onUIThread() {
                // Items were appended without per-item notifications, so the empty-state image is
                // updated and the whole adapter is refreshed once.
                updateNoPicView()
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun loadLikedImages(){
        // Only the keys of this book are read; they are the liked image codes, and the stored
        // values are not used here.
        val likeList = Paper.book("index_like_config").allKeys
        synchronized(homeInfoList){
            // Order follows ImageDao.findAll; a null result adds nothing, and entries are appended
            // to whatever the list already holds.
            ImageDao.findAll()?.forEach {
                if (likeList.contains(it.code)){
                    homeInfoList.add(IndexHomeInfo().also { homeImageInfo ->
                        homeImageInfo.type = 0
                        homeImageInfo.imageInfo = it.toImageInfo()
                        homeImageInfo.spanSize = 1
                    })
                }
            }
        }
    }

    private fun updateNoPicView(){
        // The view is gone when the screen closed before the load ended; nothing to update then.
        val view = view ?: return
        if (homeInfoList.size>0){
            view.findViewById<AppCompatImageView>(SuperUiR.id.ivNoPic).visibility = View.GONE
        }else{
            view.findViewById<AppCompatImageView>(SuperUiR.id.ivNoPic).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun setListener(listener: OnWorkFragmentListener) {
        this.listener = listener
    }

    /**
     * Opens an image only if it is free, bought or the user is subscribed, otherwise calls onSub.
     * A null configCode means fillImageInfo found no GameConfigDao record, so a new game starts;
     * otherwise the saved game continues.
     */
    private inner class ItemClickListener : BaseRecyclerAdapter.OnItemClickListener<BaseViewHolder,IndexHomeInfo>{
        override fun onItemClick(holder: BaseViewHolder, homeInfo: IndexHomeInfo, i: Int) {
            if (Tools.cantOnclik()){
                return
            }
            if (homeInfo.type == 1 || homeInfo.type == 0){
                homeInfo.imageInfo?.also {
                    val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
                    // isBuy already folds in the subscription at build time; reading IS_SUBSCRIBE
                    // again lets a subscription made after the list was built unlock images.
                    if (it.isFree || it.isBuy || isSubscribe){
                        if (it.configCode==null){
                            //新建游戏
                            listener?.onNewGame(holder.itemView.findViewById(SuperUiR.id.ivImage),it)
                        }else{
                            //继续游戏
                            listener?.onContinueGame(holder.itemView.findViewById(SuperUiR.id.ivImage),it)
                        }
                    }else{
                        listener?.onSub(holder.itemView.findViewById(SuperUiR.id.ivImage),it)
                    }

                }
            }
        }
    }

    /**
     * Refills the first entry whose imageCode matches, in place, from ImageDao. forEach gives no
     * index, so count tracks it: a match on the third entry gives count 2 and
     * notifyItemChanged(2). The return leaves the whole function after that first match, even when
     * findByCode returns null.
     */
    fun refreshImage(code: String) {
        if (baseView == null) {
            return
        }
        synchronized(homeInfoList){
            var count = -1
            homeInfoList.forEach {
                count++
                if (it.type == 0 || it.type == 1){
                    it.imageInfo?.also { info->
                        if (info.imageCode==code){
                            ImageDao.findByCode(code)?.also {image->
                                image.fillImageInfo(info)
                                adapter.removeFromLoader(it.type,info.imagePath)
                                adapter.notifyItemChanged(count)
                                baseView.findViewById<BaseRecyclerView>(SuperUiR.id.recyclerView)
                                    .scrollToPosition(0)
                            }
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Same refill as refreshImage, but for every image entry, with a change notification and a
     * scroll to the top after each one.
     */
    fun refreshAllImages(){
        if (baseView == null) {
            return
        }
        synchronized(homeInfoList){
            var count = -1
            homeInfoList.forEach {
                count++
                if (it.type == 0 || it.type == 1){
                    it.imageInfo?.also { info->
                        ImageDao.findByCode(info.imageCode)?.also {image->
                            image.fillImageInfo(info)
                            adapter.removeFromLoader(it.type,info.imagePath)
                            adapter.notifyItemChanged(count)
                            baseView.findViewById<BaseRecyclerView>(SuperUiR.id.recyclerView)
                                .scrollToPosition(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * The Paper book decides the outcome. A code that is liked but not yet shown is inserted at
     * the top. Otherwise every matching entry is removed, walking from the end so removeAt does
     * not shift indices still to visit. With matches at 1 and 3 in four entries, 3 goes first,
     * then 1, and both notifications stay valid.
     */
    fun onLikeStateChanged(code: String) {
        if (baseView == null) {
            return
        }
        if (Paper.book("index_like_config").contains(code)){
            // containsCode asserts imageInfo non-null on every entry it scans.
            if (!containsCode(code)){
                ImageDao.findByCode(code)?.also {
                    homeInfoList.add(0, IndexHomeInfo().also { homeImageInfo ->
                        homeImageInfo.type = 0
                        homeImageInfo.imageInfo = it.toImageInfo()
                        homeImageInfo.spanSize = 1
                    })
                    adapter.notifyItemInserted(0)
                    baseView.findViewById<BaseRecyclerView>(SuperUiR.id.recyclerView).scrollToPosition(0)
                }
            }
        }else{
            synchronized(homeInfoList){
                // Holds only the starting size, which sets where the backward walk begins.
                var count = homeInfoList.size
                if (homeInfoList.size>0){
                    for (i in count-1 downTo 0){
                        val it = homeInfoList[i]
                        if (it.type == 0 || it.type == 1){
                            val imageInfo = it.imageInfo
                            if (imageInfo!=null && imageInfo.imageCode==code){
                                homeInfoList.removeAt(i)
                                adapter.notifyItemRemoved(i)
                            }
                        }
                    }
                }
            }
        }
        // Runs after both branches, so the empty-state image follows both insertions and removals.
        updateNoPicView()
    }

    /**
     * On confirm, the unlike is forwarded and IS_R_LIKE is set to false, so this dialog is not
     * shown for later unlikes.
     */
    private inner class CancelLikeDialog(private val imageInfo: IndexImageInfo, context: Context): YesNoDialog(context){
        override fun onBtContinueClick(view: View) {
            super.onBtContinueClick(view)
            listener?.onLike(imageInfo)
            GameConfigUtil.IS_R_LIKE.value(false)
        }
    }

    private fun vibrate() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // A 10 ms pulse as feedback for the long press.
        vibrator.vibrate(10)
    }


    /**
     * Linear scan comparing imageCode; returns on the first hit.
     */
    private fun containsCode(code: String):Boolean{
        homeInfoList.forEach {
            if (it.imageInfo!!.imageCode==code){
                return true
            }
        }
        return false
    }

    private fun ImageObject.toImageInfo():IndexImageInfo{
        return fillImageInfo(IndexImageInfo())
    }

    /**
     * Fills the given object in place, so a refresh updates the same instance the adapter already
     * holds. A GameConfigDao record supplies configCode and imagePath for saved progress. Without
     * one, configCode is null and the image's own path is used. isLike is re-read from the Paper
     * book on every fill.
     */
    private fun ImageObject.fillImageInfo(imageInfo: IndexImageInfo): IndexImageInfo {
        imageInfo.code = code
        imageInfo.imageCode = code
        GameConfigDao.findByImageCode(code)?.also {
            imageInfo.configCode = it.configCode
            imageInfo.imagePath = it.imagePath
        } ?: let {
            imageInfo.configCode = null
            imageInfo.imagePath = this.imagePath
        }
        imageInfo.name = name
        imageInfo.isLike = Paper.book("index_like_config").contains(imageInfo.code)
        imageInfo.isFree = isFree
        imageInfo.lockType = lockType
        val isSubscribe: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()
        // Counts as bought when state is 1 or the user is subscribed at the moment of filling.
        imageInfo.isBuy = state == 1 || isSubscribe
        imageInfo.resPath = resPath
        // More than one layer: layerNum 2 gives true, 1 gives false.
        imageInfo.isMoreLayer = layerNum > 1
        return imageInfo
    }
}
