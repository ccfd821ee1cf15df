/*
 * A hand-written view binding for the login layout. The private constructor looks up every child
 * view once and keeps it as a field, and the companion's inflate methods are the only way to build
 * one.
 */
package com.garrilix.walk.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.garrilix.walk.R

/** View binding of `activity_login`. */
class ActivityLoginBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {

    @JvmField val flStatusBar: FrameLayout = rootView.findViewById(R.id.fl_status_bar)
    @JvmField val tvBtnJump: TextView = rootView.findViewById(R.id.tv_btn_jump)
    @JvmField val tvMoney: TextView = rootView.findViewById(R.id.tv_money)
    @JvmField val dctvAlipayLogin: TextView = rootView.findViewById(R.id.dctv_alipay_login)
    @JvmField val tvLoginBtn: TextView = rootView.findViewById(R.id.tv_login_btn)
    @JvmField val sclWechatLogin: TextView = rootView.findViewById(R.id.scl_wechat_login)
    @JvmField val gpWechatLogin: Group = rootView.findViewById(R.id.gp_wechat_login)
    @JvmField val llAgreement: LinearLayout = rootView.findViewById(R.id.ll_agreement)
    @JvmField val cbAgree: CheckBox = rootView.findViewById(R.id.cb_agree)
    @JvmField val tvAgreement: TextView = rootView.findViewById(R.id.tv_agreement)

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginBinding {
            // Inflates with attachToRoot false even when attaching, so the returned view is the
            // layout root rather than the parent; a null parent drops the root's layout_
            // attributes.
            val root = inflater.inflate(R.layout.activity_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return ActivityLoginBinding(root as ConstraintLayout)
        }
    }
}
