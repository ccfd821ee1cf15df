package com.garrilix.common.network

/** 请求状态 */
enum class Status { LOADING, SUCCESS, ERROR }
