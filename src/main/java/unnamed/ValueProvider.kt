package unnamed

/** 取值 */
typealias ValueProvider<T> = () -> T
