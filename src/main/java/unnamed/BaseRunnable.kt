package unnamed

/** 同 [SafeRunnable] */
typealias BaseRunnable = SafeRunnable
