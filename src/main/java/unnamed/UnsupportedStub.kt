/*
 * Its one method throws NullPointerException for any sdkInt it is given.
 */
package unnamed

internal open class UnsupportedStub {
    fun unsupported(sdkInt: Int) {
        throw NullPointerException()
    }

}
