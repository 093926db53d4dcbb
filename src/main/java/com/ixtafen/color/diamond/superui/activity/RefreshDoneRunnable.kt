/*
 * Closes, through RefreshHandler, a refresh that ran no update check, and shows no result message.
 */
package com.ixtafen.color.diamond.superui.activity

/** Ends a refresh for which no update check was started. */
internal class RefreshDoneRunnable(private val activity: IndexActivity) : Runnable {
    override fun run() {
        RefreshHandler.completeRefreshWithoutCheck(activity)
    }
}
