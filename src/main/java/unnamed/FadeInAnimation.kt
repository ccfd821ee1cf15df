/*
 * Supplies one 300 ms linear animator that fades a view's alpha from startAlpha, 0 by default, up
 * to fully opaque.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * @param startAlpha The alpha 'from' value of the animation
 *
 * @see [AnimatorProvider]
 */
internal class FadeInAnimation(
    private val startAlpha: Float = 0f
) : AnimatorProvider {
    override fun createAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f).apply {
                duration = 300
                interpolator = LinearInterpolator()
            }
        )
    }
}
