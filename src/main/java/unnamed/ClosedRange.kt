package unnamed

/**
 * A range of values.
 *
 * @param T the type of endpoints defining the range.
 */
interface ClosedRange<T : Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    public val start: T

    /**
     * The maximum value in the range.
     */
    public val endInclusive: T

    /**
     * Returns `true` if this range contains the specified [value]. 是否在范围内
     */
    public operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /**
     * Returns `true` if the range is empty (contains no elements), `false` otherwise.
     */
    public fun isEmpty(): Boolean = start > endInclusive
}
