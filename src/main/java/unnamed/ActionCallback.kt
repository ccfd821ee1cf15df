package unnamed

/** 无参回调 */
typealias ActionCallback<R> = () -> R
