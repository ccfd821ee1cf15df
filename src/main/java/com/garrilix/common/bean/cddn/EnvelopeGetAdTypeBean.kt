package com.garrilix.common.bean.cddn

/**
 * 红包雨用哪种广告：0 激励视频，其余全屏视频
 */
class EnvelopeGetAdTypeBean(val ad_type: Int)
