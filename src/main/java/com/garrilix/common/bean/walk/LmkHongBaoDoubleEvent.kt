/*
 * Wraps a nullable did, and getDid returns it unchanged, so receivers must handle null.
 */
package com.garrilix.common.bean.walk

/** 零门槛红包翻倍，did 为红包的记录 id */
class LmkHongBaoDoubleEvent(private val did: String?) {
    fun getDid() = did
}
