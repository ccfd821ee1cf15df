/*
 * Three events of one full-screen ad; onAdFail may receive a null message.
 */
package unnamed

/**
 * 全屏视频广告回调
 */
interface FullScreenAdListener {
    fun onAdClose()
    fun onAdFail(failMessage: String?)
    fun onAdShow()
}
