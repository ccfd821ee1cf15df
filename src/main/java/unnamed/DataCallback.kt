/*
 * Both outcomes carry posId, so one callback can serve several ad slots.
 */
package unnamed

/** 带广告位 id 的数据回调 */
interface DataCallback<T> {
    fun onSuccess(bean: T?, posId: Int)
    fun onFail(errMsg: String, posId: Int)
}
