/*
 * Closes a refresh that found nothing new through RefreshFollowUp, then shows the up-to-date
 * string without reloading cards.
 */
package com.ixtafen.color.diamond.superui.activity

import com.diamond.art.color.by.number.R

/** After a refresh that found nothing new: ends the refresh and says the pictures are up to date. */
internal class RefreshUpToDateRunnable(private val activity: IndexActivity) : Runnable {
    override fun run() {
        RefreshFollowUp.completeRefreshAfterUpToDate(activity)
        activity.showRefreshResult(R.string.index_refresh_up_to_date)
    }
}
