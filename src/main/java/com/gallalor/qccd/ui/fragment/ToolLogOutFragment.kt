/*
 * Account-deletion screen that loads a web page whose URL is read from SpHelper under the key
 * "注销", and sets the view model's page-loaded flag once the web view reports the page finished.
 * toggleAgreement flips a checked flag, and toClearUser asks for confirmation before calling the
 * view model's logOut. When the logout result emits, a success dialog appears. Its confirm clears
 * stored preferences, finishes the activities held by ActivityCollector and exits the app.
 */
package com.gallalor.qccd.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.gallalor.qccd.databinding.FragmentLogOutBinding
import com.gallalor.qccd.ui.dialog.LogOutSuccessDialog
import com.gallalor.qccd.ui.dialog.LogOutTipsDialog
import com.gallalor.qccd.viewmodel.LogOutViewModel
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.garrilix.common.app.AppManager
import com.garrilix.common.model.ConfigModel
import com.garrilix.common.utils.ToastUtil
import com.garrilix.mvvm.base.BaseDbFragment
import unnamed.ActivityCollector
import unnamed.SpHelper
import unnamed.StatusBarUtil
import unnamed.WebLoadingListener

class ToolLogOutFragment : BaseDbFragment<LogOutViewModel,FragmentLogOutBinding>(),WebLoadingListener {
    inner class ProxyClick{
        fun toggleAgreement() {
            // A null value counts as false, so the first tap on an unset flag makes it true; a
            // true value becomes false.
            mViewModel.getAgreementChecked().value = mViewModel.getAgreementChecked().value != true
        }

        fun toClearUser(){
            activity?.let { LogOutTipsDialog(it) {
                mViewModel.logOut()
            }.show() }
        }

    }

    override fun createObserver() {
        super.createObserver()
        // Bound to viewLifecycleOwner, so the observer stops when the fragment's view is
        // destroyed, not only when the fragment itself is.
        mViewModel.getLogOutResult().observe(
            viewLifecycleOwner
        ){
            activity?.let { LogOutSuccessDialog(it) {
                SpHelper.putBoolean("KEY_SHOW_GUIDE", true)
                ConfigModel.instance.newConfig = false
                ToastUtil.show(
                    "注销成功，退出App"
                )
                // The preferences are cleared only after the guide flag is written and the toast
                // is shown, right before the activities are finished.
                SpHelper.clear()
                ActivityCollector.getInstance().finishAll()
                AppManager.getInstance().exitApp()
            }.show() }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setVm(mViewModel)
        //点击事件绑定
        mDatabind.setClick(ProxyClick())
        //状态栏颜色变黑
        activity?.apply {
            // The colour is set on the activity's window, so it stays after leaving this fragment
            // until something else changes it.
            window.statusBarColor = Color.parseColor("#171720")
            StatusBarUtil.applyStatusBarMode(this)
        }
        mDatabind.includeTitle.titleBar.setTitle("注销提醒")
        mDatabind.includeTitle.titleBar.setOnTitleBarListener(
            object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar) {
                    activity?.finish()
                }
            }
        )
    }

    override fun initData() {
        super.initData()
        mDatabind.webView.loadUrl(SpHelper.getString("注销", ""))
        // The listener is registered right after loadUrl is called, and it lets onPageFinished
        // below update the view model.
        mDatabind.webView.setWebLoadingListener(this)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // This is the only listener callback that does anything. The error callbacks below are
        // empty, so a failed load never sets or resets this flag.
        mViewModel.getPageLoaded().setValue(true)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {

    }

    override fun onReceivedTitle(view: WebView?, title: String?) {

    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

    }

}
