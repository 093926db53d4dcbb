/*
 * Closes a failed refresh through RefreshFollowUp and then shows the failure string, leaving the
 * card list as it was.
 */
package com.ixtafen.color.diamond.superui.activity

import com.diamond.art.color.by.number.R

/** After a failed refresh: ends the refresh and reports the failure. */
internal class RefreshFailedRunnable(private val activity: IndexActivity) : Runnable {
    override fun run() {
        RefreshFollowUp.completeRefreshAfterFailure(activity)
        activity.showRefreshResult(R.string.index_refresh_failed)
    }
}
