// Stand-in for the WeChat OpenSDK's answer base (com.tencent.mm.opensdk).
package com.tencent.mm.opensdk.modelbase

abstract class BaseResp {
    @JvmField
    var errCode: Int = 0
    @JvmField
    var errStr: String? = null
    @JvmField
    var transaction: String? = null

    /**
     * Holds only three of the SDK's error codes, with the same values.
     */
    object ErrCode {
        const val ERR_OK = 0
        const val ERR_USER_CANCEL = -2
        const val ERR_AUTH_DENIED = -4
    }
}
