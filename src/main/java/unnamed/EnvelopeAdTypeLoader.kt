/*
 * Asks AdTypeRequester for the envelope ad type and forwards the outcome to the EnvelopeListener
 * given at construction. Call requestAdType to start.
 */
package unnamed

import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean

class EnvelopeAdTypeLoader(private var listener: EnvelopeListener) :
    AdTypeRequester.AdTypeCallback<EnvelopeGetAdTypeBean> {
    private val TAG = EnvelopeAdTypeLoader::class.java.simpleName
    private var requester = AdTypeRequester()

    fun requestAdType() {
        requester.requestEnvelopeAdType(this)
    }

    override fun onSuccess(data: EnvelopeGetAdTypeBean?, status: Int, msg: String?) {
        AdLogger.i(TAG, "status = $status msg = $msg")
        // data may be null and is passed on unchecked; status and msg are only logged.
        listener.onAdTypeLoaded(data)
    }

    override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String) {
        // Only the message reaches the listener; serverError and errCode are only logged.
        listener.onAdTypeFailed(errMsg)
        AdLogger.i(TAG, "serverError = $serverError errCode = $errCode errMsg = $errMsg")
    }
}
