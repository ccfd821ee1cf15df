/*
 * Integer source positions in the 3000 range, one for the user wallet and one for its reward.
 */
package com.garrilix.common.event

/**
 * 事件来源位置
 */
object EventPosition {
    const val USER_WALLET = 3001
    const val USER_WALLET_REWARD = 3002
}
