package com.garrilix.common.bean

/** The newest version the server offers: its version code, what changed and where to get it. */
data class UpdateInfoBean(val version: Int, val content: String?, val url: String?)
