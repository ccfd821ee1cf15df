package com.garrilix.common.event

/**
 * 我的钱包提现激励视频看完
 */
class UserWalletWithdrawEvent(val id: String?, val position: Int)
