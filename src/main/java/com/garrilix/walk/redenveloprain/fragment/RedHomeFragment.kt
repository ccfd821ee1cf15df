/*
 * Shows the red envelope rain home screen and turns server data into UI state. RedHomeViewModel
 * loads the home info in initData and publishes it. The observer in createObserver then shows the
 * remaining chances and the task tip, and enables the start image only while chances remain.
 * Starting the rain opens RedEnvelopRainFallingFragment through the launcher registered in
 * initView, and its result triggers a new requestRedHome so the count refreshes. A bottom banner
 * is shown unless ads are disabled, and onDestroy may post an interstitial request on
 * AppLiveDataBus depending on server config.
 */
package com.garrilix.walk.redenveloprain.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.garrilix.ad.msdk.presenter.BannerPresenter
import com.garrilix.common.app.AppConfig
import com.garrilix.common.event.EventType
import com.garrilix.common.model.AppDataModel
import com.garrilix.common.utils.PermissionUtil2
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.R
import com.garrilix.walk.databinding.FragmentRedHomeBinding
import com.garrilix.walk.dialog.RedHomeDialog
import com.garrilix.walk.redenveloprain.viewmodel.RedHomeViewModel
import com.lxj.xpopup.XPopup
import unnamed.AppLiveDataBus
import unnamed.SafeRunnable
import unnamed.StatusBarUtil
import unnamed.VerifyUtil
import unnamed.ViewSizeHelper

/**
 * 红包雨首页
 */
class RedHomeFragment : BaseVmDbFragment<RedHomeViewModel, FragmentRedHomeBinding>(){

    /**
     * Lets the intro dialog appear at most once per fragment instance, even though the observer
     * runs again after every refresh. For example, a first emission with 3 chances shows it, and
     * the emission with 2 after returning from the rain does not.
     */
    private var isDialogPending = true
    override fun layoutId(): Int {
        return R.layout.fragment_red_home
    }

    override fun createObserver() {
        mViewModel.getRedHomeInfoLiveData().observe(this){ info ->
            mDatabind.tvRemainTimes.text = "剩余${info.shengYuNum}次机会"
            // Zero chances swap in the gray image and disable clicks, so the rain cannot be
            // started with no chance left.
            mDatabind.imgRedRain.setImageResource(if (info.shengYuNum!! > 0) R.mipmap.icon_red_start else R.mipmap.icon_red_start_gray)
            mDatabind.imgRedRain.isEnabled = info.shengYuNum!! > 0
            // INVISIBLE rather than GONE keeps the tip's layout space when there is no task.
            mDatabind.llTaskTip.visibility = if(info.taskList!= null)View.VISIBLE else View.INVISIBLE
            if (info.taskList!= null) {
                mDatabind.tvTaskTitle.text = Html.fromHtml(info.taskList?.textOne)
                mDatabind.tvTaskContent.text = info.taskList?.textTwo
            }
            if (info.shengYuNum!! > 0 && isDialogPending){
                isDialogPending = false
                showRedHomeDialog()
            }
        }

        // 返回关闭界面
        mDatabind.titleBar.setOnClickListener {
            activity?.finish()
        }

        // 获取进行任务激励视频
        mDatabind.btnRewardVideo.setOnClickListener {
            if (!PermissionUtil2.requestWritePermission()) return@setOnClickListener
            // The event type passed as the ad id is the same RED_HOME_REWARD_TASK that
            // RedHomeViewModel.onTaskDoneEvent matches before claiming the task reward.
            mViewModel.showRewardAd(requireActivity(),EventType.RED_HOME_REWARD_TASK)
        }

        mDatabind.imgRedRain.setOnClickListener {
            if (!PermissionUtil2.requestWritePermission()) return@setOnClickListener
            // Launching through the registered launcher is what makes the result callback set in
            // initView run when the rain screen closes.
            BaseReplaceFragmentActivity.startForResult(RedEnvelopRainFallingFragment(),activity,activityResultLauncher!!)
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.requestRedHome()
        showBottomBannerAd()
    }

    private fun showBottomBannerAd(){
        if (AppConfig.isAdDisabled()) return
        val bannerPresenter = BannerPresenter(requireActivity())
        bannerPresenter.setAdInfo(1, "红包雨首页底部")
        bannerPresenter.showBanner(mDatabind.flBannerAd,requireActivity())
    }

    private fun showRedHomeDialog(){
        VerifyUtil.runDelayed(object : SafeRunnable() {
            override fun run() {
                activity?.let {
                    // Because of the 200 ms delay the fragment may already be gone when this runs,
                    // so the view check keeps the dialog off a destroyed screen.
                    if (isViewDestroyed()) return
                    // The dialog's callback starts the same falling screen as tapping the image,
                    // so its result also refreshes the count.
                    val popupView = RedHomeDialog(it) {
                        BaseReplaceFragmentActivity.startForResult(RedEnvelopRainFallingFragment(),activity,activityResultLauncher!!)
                    }
                    XPopup.Builder(it).asCustom(popupView).show()
                }
            }
        },200L)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 根据手机类型设置状态栏颜色和格式
        activity?.let {
            StatusBarUtil.setTranslucentStatus(it)
            StatusBarUtil.setStatusBarDarkMode(it)
            ViewSizeHelper.setHeight(mDatabind.flStatusBar,StatusBarUtil.getStatusBarHeight(activity))
        }
        // registerForActivityResult has to be called before the fragment is started, and
        // registering later, for example from a click, would throw. Any result, including a
        // cancel, reloads the home info.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // 根据红包雨结果请求后台刷新剩余次数
            mViewModel.requestRedHome()
        }

    }

    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances and resets only when the process
         * restarts.
         */
        private var adShown: Boolean = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // A missing ad config list counts as mode 0, which posts nothing.
        val insertAdMode = AppDataModel.ad_cddn_list?.cddn_ad_cxshbyymfhsy ?: 0

        // Mode 1 posts the interstitial event only for the first destroyed instance in the
        // process. Mode 2 posts it on every destroy, and any other value posts nothing.
        if (insertAdMode == 1 && !adShown ) {
            adShown = true
            AppLiveDataBus.insertAdEvent().value=true
        }
        else if(insertAdMode == 2){
            AppLiveDataBus.insertAdEvent().value=true
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }



}
