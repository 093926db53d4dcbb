/*
 * Shows Google Play's in-app review sheet, or opens the store listing through RateUtils.openMarket
 * when the review request fails.
 */
package com.ixtafen.dialog.rate

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/** Google Play's in-app review over the given activity. */
object InAppReviewHelper {
    /** Asks Play for a review flow and launches it; when Play can't give one, the store page opens. */
    @JvmStatic
    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        // The listener runs once the request finishes; only a successful task carries the
        // ReviewInfo that launchReviewFlow needs.
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                manager.launchReviewFlow(activity, task.result)
            } else {
                RateUtils.openMarket(activity)
            }
        }
    }
}
