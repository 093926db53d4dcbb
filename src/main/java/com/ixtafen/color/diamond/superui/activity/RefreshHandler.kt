package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.tjbaobao.framework.utils.RxJavaUtil
import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.RefreshingListenerAdapter
import app.puzzle.ResConfigUpdater

/**
 * When isRefresh is true, this tries to start an update check whose listener ends the refresh.
 * Otherwise it calls refreshComplete on the layout directly.
 */
class RefreshHandler internal constructor(private val activity: IndexActivity) : RefreshingListenerAdapter() {
    override fun onRefreshBegin(isRefresh: Boolean) {
        if (isRefresh) {
            // Finish the refresh right away when no update check was started
            if (!ResConfigUpdater.requestUpdate(RefreshFollowUp(activity))) {
                RxJavaUtil.runOnUI(RefreshDoneRunnable(activity))
            }
        } else {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }
    }

    companion object {
        private fun completeRefresh(activity: IndexActivity) {
            (activity.findCachedViewById(R.id.refreshLayout) as SmoothRefreshLayout).refreshComplete()
        }

        @JvmStatic
        fun completeRefreshWithoutCheck(activity: IndexActivity) {
            completeRefresh(activity)
        }
    }
}
