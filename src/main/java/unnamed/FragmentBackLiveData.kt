/*
 * Four independent LiveData objects, one per sub-page, live for the whole process. Each getter
 * returns the same instance every time, so observers and posters share it.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * 从子页面回到首页：红包雨、现金抽奖、红包群、天天抽红包页关闭时发 true
 */
object FragmentBackLiveData {
    private val hby = MutableLiveData<Boolean>()
    private val xjcj = MutableLiveData<Boolean>()
    private val hbq = MutableLiveData<Boolean>()
    private val ttchb = MutableLiveData<Boolean>()

    @JvmStatic
    fun hbyBackLiveData() = hby

    @JvmStatic
    fun xjcjBackLiveData() = xjcj

    @JvmStatic
    fun hbqBackLiveData() = hbq

    @JvmStatic
    fun ttchbBackLiveData() = ttchb
}
