// Stand-in for the ad SDK's MediationAdSlot: mediation options, kept only for the calls.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot private constructor() {

    class Builder {
        /**
         * Every setter here ignores its value.
         */
        fun setBidNotify(notify: Boolean) = this
        fun setMuted(muted: Boolean) = this
        fun setVolume(volume: Float) = this
        fun setExtraObject(key: String, value: Any?) = this
        fun build() = MediationAdSlot()
    }
}
