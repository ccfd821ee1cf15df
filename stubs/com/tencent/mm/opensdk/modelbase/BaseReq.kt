// Stand-in for the WeChat OpenSDK's request base (com.tencent.mm.opensdk).
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
    @JvmField
    var transaction: String? = null
}
