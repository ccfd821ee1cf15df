/*
 * Shows the user page: starting the view asks the view model for user info, and when it arrives
 * the avatar, display name and a list of about items are filled in. Tapping an item opens a screen
 * or a web page, or starts an update check. The update result comes back through the observed
 * getUpdateInfo stream. A version that differs from AppInfoUtil.getVersionCode opens the update
 * dialog, while a null result or an equal version shows the nothing-to-update dialog. The about
 * item with id 9 also has its url saved to SpHelper under a fixed key.
 */
package com.gallalor.qccd.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallalor.qccd.databinding.FragmentToolUserBinding
import com.gallalor.qccd.ui.adapter.ToolUserAdapter
import com.gallalor.qccd.ui.dialog.UpdateNothingDialog
import com.gallalor.qccd.utils.UpdateDialogHelper
import com.gallalor.qccd.viewmodel.SettingViewModel
import com.garrilix.common.bean.UpdateInfoBean
import com.garrilix.common.model.walk.ToolWalkUserModel
import com.garrilix.common.utils.AppInfoUtil
import com.garrilix.common.utils.ClickUtil
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setupRecyclerView
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.XPopup
import unnamed.ImageLoader
import unnamed.SpHelper
import unnamed.UserManager

class ToolUserFragment : BaseDbFragment<SettingViewModel, FragmentToolUserBinding>() {


    /**
     * Created on first access and reused after that; every other use goes through the
     * toolUserAdapter getter.
     */
    private val toolUserAdapterDelegate: ToolUserAdapter by lazy { ToolUserAdapter() }


    private fun showUpdateNothingDialog() {
        // Returns without showing anything when ClickUtil.canClick rejects this key with the value
        // 1000, so rapid repeat calls collapse into one.
        if (!ClickUtil.canClick("showUpdateNothingDialog", 1000)) return
        //非空检查，不为空的话，并且在弹窗中，则直接返回,不再处理
        if (updateNothingDialog?.isShow == true) {
            return
        }

        //对当前dialog 进行初始化
        val dialog = UpdateNothingDialog(mActivity) {
        }
        // Keeps the new dialog so the next call can see it is still showing and return early.
        updateNothingDialog = dialog
        XPopup.Builder(activity)
            .asCustom(dialog)
        dialog.show()
    }


    /**
     * Holds the most recently created dialog; null until the first one is shown.
     */
    private var updateNothingDialog: UpdateNothingDialog? = null


    override fun createObserver() {
        super.createObserver()
        // Both observers are bound to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        mViewModel.getUpdateInfo().observe(viewLifecycleOwner, { data ->
       handleUpdateInfo(data)
        })
        mViewModel.getUserInfo().observe(viewLifecycleOwner, { data ->
            showUserInfo(data)
        })
    }

    /**
     * 显示用户信息
     */
    private fun showUserInfo(data: ToolWalkUserModel.Result) {
        // Scans every about item; if several have id 9, the url of the last one is the value left
        // stored.
        for (about in data.aboutList) {
            if (about.id == 9) {
                SpHelper.putString("注销", about.url)
            }
        }

        // 加载用户头像
        ImageLoader.load(context, data.userImg, mDatabind.ivAvatar)
        // 设置用户信息
        mDatabind.tvUserInfo.text = UserManager.getInstance().getDisplayName()
        // 设置"关于"项的数据到RecyclerView
        toolUserAdapter.setList(data.aboutList)
    }

    private val toolUserAdapter: ToolUserAdapter
        get() = toolUserAdapterDelegate



    override fun initView(savedInstanceState: Bundle?) {
        // The request is sent before the list is set up; the result arrives later through the
        // observer registered in createObserver.
        mViewModel.requestUserInfo()
        initRecyclerView()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        mDatabind.rclData.setupRecyclerView(
            LinearLayoutManager(context),
            toolUserAdapter,
            false
        )
        toolUserAdapter.setOnItemClickListener { adapter, view, position->
            onAboutItemClick(adapter, view, position)
        }
    }

    /**
     * 处理"关于"项的点击事件
     */
    private fun onAboutItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped item is read from the adapter data by position and cast to About; its text
        // picks the branch, so "版本检测" and "版本更新" both lead to checkUpdate and from there to
        // handleUpdateInfo.
        val text = (toolUserAdapter.data[position] as ToolWalkUserModel.Result.About).text

        when (text) {
            "关于我们" -> BaseReplaceFragmentActivity.start(ToolAboutUsFragment(), mActivity)
            "注销账户" -> BaseReplaceFragmentActivity.start(ToolLogOutFragment(), mActivity)
            "版本检测" -> mViewModel.checkUpdate()
            "版本更新" -> mViewModel.checkUpdate()
            else -> WebViewActivity.launch(
                mActivity,
                (toolUserAdapter.data[position] as ToolWalkUserModel.Result.About).url,
                (toolUserAdapter.data[position] as ToolWalkUserModel.Result.About).text, true
            )
        }
    }

    private fun handleUpdateInfo(updateInfo: UpdateInfoBean?) {
        // A null result shows the nothing-to-update dialog, and the let block below is then
        // skipped.
        if (updateInfo == null) {
          showUpdateNothingDialog()
        }
        updateInfo?.let { data ->
            if (data.version != AppInfoUtil.getVersionCode()) {
                UpdateDialogHelper().showUpdate(this, updateInfo)
            } else {
                showUpdateNothingDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
