package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.tjbaobao.framework.utils.RxJavaUtil
import me.dkzwm.widget.srl.SmoothRefreshLayout
import app.puzzle.ResConfigUpdater

/**
 * Listener given to ResConfigUpdater.requestUpdate. Every outcome posts its follow-up with
 * RxJavaUtil.runOnUI, so the refresh layout is only touched on the UI thread.
 */
class RefreshFollowUp internal constructor(private val activity: IndexActivity) : ResConfigUpdater.UpdateListener {
    override fun onItemsUpdated(count: Int) {
        RxJavaUtil.runOnUI(RefreshNewItemsRunnable(activity))
    }

    override fun onUpToDate() {
        RxJavaUtil.runOnUI(RefreshUpToDateRunnable(activity))
    }

    override fun onFailed() {
        RxJavaUtil.runOnUI(RefreshFailedRunnable(activity))
    }

    /**
     * The completions after new items, up to date and failure have identical bodies, so each
     * entry point has the same effect.
     */
    companion object {
        private fun completeNewItemsRefresh(activity: IndexActivity) {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }

        private fun completeUpToDateRefresh(activity: IndexActivity) {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }

        private fun completeFailedRefresh(activity: IndexActivity) {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }

        @JvmStatic
        fun completeRefreshAfterFailure(activity: IndexActivity) {
            completeFailedRefresh(activity)
        }

        @JvmStatic
        fun completeRefreshAfterNewItems(activity: IndexActivity) {
            completeNewItemsRefresh(activity)
        }

        @JvmStatic
        fun completeRefreshAfterUpToDate(activity: IndexActivity) {
            completeUpToDateRefresh(activity)
        }
    }
}
