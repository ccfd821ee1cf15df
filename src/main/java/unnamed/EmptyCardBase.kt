package unnamed

/**
 * @see [BaseCard]
 */
private open class EmptyCardBase : BaseCard()
