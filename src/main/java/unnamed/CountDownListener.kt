/*
 * Single-method listener; the host decides how the splash is shown.
 */
package unnamed

/** 倒计时弹窗的回调：去看开屏页 */
interface CountDownListener {
    fun showInnerSplash()
}
