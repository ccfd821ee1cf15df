/*
 * Each call builds a fresh array of animators for the one view passed in.
 */
package unnamed

import android.animation.Animator
import android.view.View

/**
 * 为列表项的入场提供动画
 */
interface AnimatorProvider {
    fun createAnimators(view: View): Array<Animator>
}
