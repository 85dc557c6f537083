package cn.gallelia.android.course3.ui.binders

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animators of the course lists.
 */
object ItemAnimators {

    /**
     * The lessons of a unit open and fold quickly, and a rebound row does not cross-fade.
     */
    class LessonListAnimator : DefaultItemAnimator() {
        init {
            supportsChangeAnimations = false
            addDuration = 150
            removeDuration = 150
            moveDuration = 150
        }
    }
}
