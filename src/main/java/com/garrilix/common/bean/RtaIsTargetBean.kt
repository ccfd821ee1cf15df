package com.garrilix.common.bean

/**
 * 是否为 RTA 目标用户的请求结果
 */
class RtaIsTargetBean
