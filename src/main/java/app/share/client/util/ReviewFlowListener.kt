/*
 * Completion listener for the review-info request; it launches the review flow only when that
 * request succeeded.
 */
package app.share.client.util

import android.app.Activity
import app.util.InAppReviewHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo

/** Launches the in-app review once the review flow request has succeeded. */
class ReviewFlowListener(private val helper: InAppReviewHelper, private val activity: Activity) :
    OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        // task.result throws on a failed task, so the check comes first. reviewManager must
        // already be assigned, or the lateinit read throws.
        if (task.isSuccessful) {
            helper.reviewManager.launchReviewFlow(activity, task.result)
        }
    }
}
