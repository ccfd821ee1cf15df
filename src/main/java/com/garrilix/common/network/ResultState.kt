/*
 * Immutable wrapper pairing a Status with optional data or a message. Each factory sets only the
 * field matching its status and leaves the other null, so readers should check status first.
 */
package com.garrilix.common.network

/**
 * 页面数据的状态：加载中、成功（带数据）或失败（带信息）。
 */
class ResultState<T>(val status: Status, val data: T? = null, val msg: String? = null) {

    companion object {
        @JvmStatic
        fun <T> loading(): ResultState<T> = ResultState(Status.LOADING)

        @JvmStatic
        fun <T> success(data: T?): ResultState<T> = ResultState(Status.SUCCESS, data)

        @JvmStatic
        fun <T> error(msg: String?): ResultState<T> = ResultState(Status.ERROR, msg = msg)
    }
}
