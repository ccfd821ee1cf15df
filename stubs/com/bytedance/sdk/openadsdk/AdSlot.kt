// Stand-in for the ad SDK's AdSlot: what a load asks for.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

class AdSlot private constructor(val codeId: String, val adCount: Int, val userId: String) {

    class Builder {
        private var codeId = ""
        private var adCount = 1
        private var userId = ""

        fun setCodeId(codeId: String?) = apply { this.codeId = codeId ?: "" }
        /**
         * These three setters ignore their arguments; the SDK's builder stores them.
         */
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setMediationAdSlot(slot: MediationAdSlot?) = this
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setOrientation(orientation: Int) = this
        fun setUserID(userId: String?) = apply { this.userId = userId ?: "" }
        fun build() = AdSlot(codeId, adCount, userId)
    }
}
