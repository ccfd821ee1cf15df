/*
 * The lazy delegate is synchronized, so concurrent first calls still create one instance.
 */
package unnamed

/**
 * 单例持有者，用作伴生对象的父类：首次 [getInstance] 时创建
 */
open class SingletonHolder<T>(creator: () -> T) {

    private val created by lazy(creator)

    fun getInstance(): T = created
}
