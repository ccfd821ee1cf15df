/*
 * Holds one shared LiveData that observers and posters across the app all use.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

/** App-wide LiveData events. */
object AppLiveDataBus {
    private val insertAdEvent = MutableLiveData<Boolean>()

    /** 回到首页时请求展示插屏广告 */
    fun insertAdEvent(): MutableLiveData<Boolean> = insertAdEvent
}
