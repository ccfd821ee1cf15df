/*
 * Receives the loaded ad type, which may be null, or an error message.
 */
package unnamed

import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean

/**
 * 红包雨广告类型回调
 */
interface EnvelopeListener {
    fun onAdTypeLoaded(data: EnvelopeGetAdTypeBean?)
    fun onAdTypeFailed(errMsg: String)
}
