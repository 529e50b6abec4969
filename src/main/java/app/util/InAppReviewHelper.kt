/*
 * One eagerly created shared instance. reviewManager must be assigned before it is read, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
package app.util

import com.google.android.play.core.review.ReviewManager

/** Holds the Play review manager set by the viewer screen. */
class InAppReviewHelper private constructor() {
    lateinit var reviewManager: ReviewManager

    companion object {
        private val instance = InAppReviewHelper()

        @JvmStatic
        fun getInstance(): InAppReviewHelper = instance
    }
}
