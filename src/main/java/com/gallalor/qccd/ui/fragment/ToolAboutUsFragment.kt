/*
 * About-us screen that binds the view model and a click handler to the layout, styles the status
 * bar and makes the title bar's back arrow finish the activity. It also fills the view model with
 * the app's version name and record number. Its one click action stops unless
 * PermissionUtil2.check() passes, and otherwise shows WithdrawPrivacyDialog, whose confirm opens
 * the system's app-details settings page.
 */
package com.gallalor.qccd.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.gallalor.qccd.databinding.ToolAboutUsFragmentBinding
import com.gallalor.qccd.ui.dialog.WithdrawPrivacyDialog
import com.gallalor.qccd.viewmodel.ToolAboutUsModel
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.garrilix.common.app.AppConfig
import com.garrilix.common.model.ConfigModel
import com.garrilix.common.utils.AppInfoUtil
import com.garrilix.common.utils.PermissionUtil2
import com.garrilix.mvvm.base.BaseDbFragment
import com.lxj.xpopup.XPopup
import unnamed.StatusBarUtil

class ToolAboutUsFragment : BaseDbFragment<ToolAboutUsModel, ToolAboutUsFragmentBinding>() {

    /**
     * An inner class, so its methods reach the fragment's activity and mActivity.
     */
    inner class ProxyClick {
        fun toUserAgreement(){
            if(!PermissionUtil2.check()){
                return
            }
            XPopup.Builder(activity).asCustom(
                WithdrawPrivacyDialog(mActivity) {
                    // 跳转到本应用的系统设置详情页
                    mActivity.startActivity(Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // The "package:" URI tells the system whose details page to open, here the
                        // running app's own package.
                        data = Uri.parse("package:${mActivity.packageName}")
                    })
                }
            ).show()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setVm(mViewModel)
        //点击事件绑定
        mDatabind.setClick(ProxyClick())
        StatusBarUtil.initStatusBar(mActivity)
        StatusBarUtil.applyStatusBarMode(mActivity)
        mDatabind.includeTitle.titleBar.setTitle("关于我们")
        mDatabind.includeTitle.titleBar.setOnTitleBarListener(
            object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar) {
                    activity?.finish()
                }
            }
        )
        // The "V" prefix makes a version name of 1.2.0 show as V1.2.0.
        mViewModel.getVersionName().value = "V${AppInfoUtil.getVersionName(AppConfig.context)}"
        mViewModel.getRecordNumber().value = ConfigModel.instance.appRecordNumber
    }
}
