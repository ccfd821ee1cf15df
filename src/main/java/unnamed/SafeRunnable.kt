package unnamed

/**
 * 延时任务，子类实现 run()
 */
abstract class SafeRunnable : Runnable
