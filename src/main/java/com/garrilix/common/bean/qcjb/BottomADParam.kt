package com.garrilix.common.bean.qcjb

/**
 * 弹窗底部广告：是否展示、上报来源、广告位（空为默认）
 */
class BottomADParam(val show: Boolean, val adFrom: String, val codeId: String)
