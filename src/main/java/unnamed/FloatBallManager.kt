/*
 * Looks the ball up by its tag under the window's decor view on every call, so both methods do
 * nothing when no such view exists.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** The floating ball: a view tagged [TAG] in the activity's window, when a page has added one. */
object FloatBallManager {
    const val TAG = "float_ball"

    fun updateFloatBallUI(activity: AppCompatActivity) {
        ball(activity)?.invalidate()
    }

    fun hideIfQualified(activity: AppCompatActivity) {
        ball(activity)?.visibility = View.GONE
    }

    private fun ball(activity: AppCompatActivity): View? = activity.window.decorView.findViewWithTag(TAG)
}
