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
     * completeRefreshA, B and C have identical bodies, so each Via entry point has the same
     * effect.
     */
    companion object {
        private fun completeRefreshA(activity: IndexActivity) {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }

        private fun completeRefreshB(activity: IndexActivity) {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }

        private fun completeRefreshC(activity: IndexActivity) {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }

        @JvmStatic
        fun completeRefreshViaC(activity: IndexActivity) {
            completeRefreshC(activity)
        }

        @JvmStatic
        fun completeRefreshViaA(activity: IndexActivity) {
            completeRefreshA(activity)
        }

        @JvmStatic
        fun completeRefreshViaB(activity: IndexActivity) {
            completeRefreshB(activity)
        }
    }
}
