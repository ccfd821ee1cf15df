/*
 * AdHelper treats onAdClose as success and onAdSkip as failure, whichever comes first.
 */
package unnamed

/**
 * 插全屏广告展示回调
 */
interface ShowCallback {
    fun onAdShow()
    fun onAdClose(ecpm: String)
    fun onAdSkip()
}
