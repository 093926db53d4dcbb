/*
 * Closes a refresh that found new items through RefreshFollowUp, reloads the cards, then shows the
 * new-items string.
 */
package com.ixtafen.color.diamond.superui.activity

import com.diamond.art.color.by.number.R

/** After a refresh that brought new items: ends the refresh, reloads the cards and says so. */
internal class RefreshNewItemsRunnable(private val activity: IndexActivity) : Runnable {
    override fun run() {
        RefreshFollowUp.completeRefreshAfterNewItems(activity)
        // Only this outcome reloads the cards.
        activity.reloadCards()
        activity.showRefreshResult(R.string.index_refresh_new)
    }
}
