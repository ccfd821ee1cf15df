/*
 * Callback with one no-argument method, invoked to ask for a reload.
 */
package com.garrilix.common.network

/** 页面状态视图点击重试 */
interface OnReloadListener {
    fun onReload()
}
