/*
 * Reports a finished video task by passing the user id and task, either possibly null, straight to
 * requestRewardVideoTask. The callback given at construction receives the result.
 */
package com.garrilix.walk.home.model

import com.garrilix.common.bean.walk.RewardVideoBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestRewardVideoTask
import unnamed.DataCallback

/**
 * 上报看完的刷视频任务
 */
class HomeRewardVideoModel(private val callback: DataCallback<RewardVideoBean>) {
    fun request(userId: String?, task: String?) = NetworkRequest.from(this).requestRewardVideoTask(userId, task, callback)
}
