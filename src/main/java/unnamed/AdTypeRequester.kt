/*
 * Asks the server for the red-envelope ad type through NetworkRequest and passes the answer to an
 * AdTypeCallback.
 */
package unnamed

import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean
import com.garrilix.common.network.NetworkRequest

/**
 * 向服务器要广告类型
 */
class AdTypeRequester {

    interface AdTypeCallback<T> {
        fun onSuccess(data: T?, status: Int, msg: String?)

        /** serverError：服务器回答了错误（不是网络失败） */
        fun onFailed(serverError: Boolean, errCode: Int, errMsg: String)
    }

    /** 红包雨用哪种广告 */
    fun requestEnvelopeAdType(callback: AdTypeCallback<EnvelopeGetAdTypeBean>) {
        // A failure code of -1 reports serverError as false; any other code, such as 401, reports
        // true.
        NetworkRequest.from(callback).request<EnvelopeGetAdTypeBean>(
            "api/ad/envelope_type", emptyMap(), NetworkRequest.typeOf<EnvelopeGetAdTypeBean>(),
            { data, code, msg -> callback.onSuccess(data, code, msg) },
            { code, msg -> callback.onFailed(code != -1, code, msg) })
    }
}
