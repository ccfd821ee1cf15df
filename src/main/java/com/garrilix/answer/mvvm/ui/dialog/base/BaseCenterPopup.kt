/*
 * A base for centred popups that can fill a container with a feed ad, chosen by BottomADParam.
 */
package com.garrilix.answer.mvvm.ui.dialog.base

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.garrilix.ad.msdk.presenter.FeedAdViewPresenter
import com.garrilix.common.bean.qcjb.BottomADParam

/**
 * 带底部信息流广告的居中弹窗
 */
abstract class BaseCenterPopup(private val activity: Activity) : BaseCenterPopupView(activity) {

    /** 按 param 在 container 里展示信息流广告，不展示时隐藏 container */
    fun loadBottomAd(container: FrameLayout, param: BottomADParam) {
        if (!param.show) {
            container.visibility = View.GONE
            return
        }
        // Each call creates a new presenter from param.codeId. Nothing here sets the container
        // back to visible, so a container hidden by an earlier call stays hidden.
        FeedAdViewPresenter(activity, param.codeId).showFeedAd(container, activity, param.adFrom)
    }
}
