/*
 * Callback for an RTA target check: the bean on success, the message on failure.
 */
package unnamed

import com.garrilix.common.bean.RtaIsTargetBean

interface RtaTargetListener {
    fun onSuccess(data: RtaIsTargetBean)
    fun onFailed(errMsg: String)
}
