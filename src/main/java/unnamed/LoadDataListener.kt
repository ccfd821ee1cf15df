/*
 * Delivers possibly null data together with the type of the request that produced it.
 */
package unnamed

/** 数据加载完成；requestType 2 为自动刷新 */
interface LoadDataListener<T> {
    fun onLoadData(data: T?, requestType: Int)
}
