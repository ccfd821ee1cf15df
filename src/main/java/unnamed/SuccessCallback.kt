/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package unnamed

/** 请求成功的回调 */
fun interface SuccessCallback<T> {
    fun onSuccess(data: T)
}
