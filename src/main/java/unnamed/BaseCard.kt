package unnamed

/**
 * 卡片基类
 */
open class BaseCard
