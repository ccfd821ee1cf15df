package unnamed

/** 带一个值的回调 */
typealias ValueCallback<T, R> = (T) -> R
