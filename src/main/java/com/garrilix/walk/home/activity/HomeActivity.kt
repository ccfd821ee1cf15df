/*
 * Hosts the bottom tab bar. Tabs swap fragments inside one container; each fragment is created on
 * first use, kept in a map, and afterwards only hidden or shown. The extra page entries start
 * separate activities. onCreate builds the bar from both lists and selects the first tab. EventBus
 * events can switch tabs or open the idiom quiz or the video task. The page also shows the
 * interstitial when the insert-ad LiveData turns true and may offer the new-user red packet.
 */
package com.garrilix.walk.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment
import com.gallalor.qccd.ui.fragment.ToolMainFragment
import com.gallalor.qccd.ui.fragment.ToolSelectModelFragment
import com.gallalor.qccd.ui.fragment.ToolUserFragment
import com.garrilix.walk.R
import com.garrilix.walk.utils.TaskDispatcher
import com.garrilix.walk.plays.activity.RedEnvelopesActivity
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.common.bean.walk.HomeViewPageEvent
import com.garrilix.common.event.HomeTabEvent
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.home.fragment.NewHomeStepFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.garrilix.common.bean.walk.RefreshHomeEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.model.ConfigModel
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestNewUserRed
import com.garrilix.walk.dialogk.KNewUserRedPacketDialog
import com.lxj.xpopup.XPopup
import unnamed.AppLiveDataBus
import unnamed.RequestCallback
import unnamed.SpHelper

/** The main page: the root screens as bottom tabs, one shown at a time. */
class HomeActivity : AppCompatActivity() {

    /** The tabs: label and the screen it shows. */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
        "首页" to { NewHomeStepFragment.newInstance() },
        "工具" to { ToolMainFragment() },
        "模式" to { ToolSelectModelFragment() },
        "我的" to { ToolUserFragment() },
    )

    /** Entries after the tabs that open a page of their own; back there returns here. */
    private val pages: List<Pair<String, () -> Unit>> = listOf(
        "红包雨" to { startActivity(Intent(this, RedEnvelopesActivity::class.java)) },
        "钱包" to { BaseReplaceFragmentActivity.start(UserWalletFragment(), this) },
    )

    /**
     * Created tab fragments keyed by tab index. An entry is added the first time a tab is selected
     * and is never removed, so each tab keeps its state while hidden.
     */
    private val fragments = HashMap<Int, Fragment>()
    /**
     * Starts at -1, so the first selectTab(0) passes the same-tab check and fragments[-1] finds
     * nothing to hide.
     */
    var currentTab = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Tab labels come first, in index order, so bar child i is tab i for every i below
        // tabs.size. The page entries follow and are never marked selected.
        val bar = findViewById<LinearLayout>(R.id.home_tabs)
        (tabs.indices.map { index -> tabs[index].first to { selectTab(index) } } + pages).forEach { (label, open) ->
            bar.addView(TextView(this).apply {
                text = label
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColorStateList(this@HomeActivity, R.color.home_tab_text))
                setOnClickListener { open() }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        // Selecting tab 0 here creates the home fragment before the insert-ad observer can look it
        // up in fragments.
        if (tabs.isNotEmpty()) selectTab(0)
        EventBus.getDefault().register(this)
        // 从红包雨页回到首页时展示插屏（一次请求只展示一次）
        AppLiveDataBus.insertAdEvent().observe(this) {
            // Null or false emissions are ignored.
            if (it != true) return@observe
            // The flag is reset before showing, so a true value redelivered to the observer, for
            // example after the activity restarts, does not show a second interstitial.
            AppLiveDataBus.insertAdEvent().value = false
            (fragments[0] as? NewHomeStepFragment)?.showInsertAd()
        }
        showNewUserRedPacket()
    }

    /** 新用户第一次到首页时送新人红包（弹窗显示时记下 KEY_SHOW_GUIDE，只弹一次）：领取记入余额，关闭只是关掉 */
    private fun showNewUserRedPacket() {
        val userData = ConfigModel.config.userData
        // Shows only when is_new_user is true and KEY_SHOW_GUIDE is still at its default true.
        // Null user data skips the dialog.
        if (userData?.isIs_new_user != true || !SpHelper.getBoolean("KEY_SHOW_GUIDE", true)) return
        XPopup.Builder(this).asCustom(KNewUserRedPacketDialog(this, userData) {
            // Only result 1 calls the server. On success, a RefreshHomeEvent for the home main
            // position is posted; on failure the server's message is toasted.
            if (it == 1) NetworkRequest.from(this).requestNewUserRed(RequestCallback({
                EventBus.getDefault().post(RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN))
            }, { msg -> ToastHelper.showToast(msg) }))
        }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /** 切到第 tab 个页面（从 1 数起） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeTabEvent(event: HomeTabEvent) = selectTab(event.tab - 1)

    /** 成语闯关打开答题页；刷视频播放激励视频，看完上报刷视频任务（回调类型 20000） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeViewPageEvent(event: HomeViewPageEvent) {
        // Page values other than these two are ignored.
        when (event.page) {
            HomeViewPageEvent.HOME_CCY_PAGE -> BaseReplaceFragmentActivity.start(AnswerIdiomNewFragment(), this)
            HomeViewPageEvent.HOME_VIDEO_PAGE -> RewardVideoPresenter.showRewardVideo(this, 20000, VIDEO_AD_CODE, "video_task", "")
        }
    }

    /**
     * Switches in one transaction: hides the current fragment, then shows the target, or creates
     * and adds it on first visit. commitNow applies the change before the bar's selected states
     * and currentTab update. The current tab and out-of-range indices are no-ops; for example, a
     * HomeTabEvent with tab 0 maps to -1 and is dropped.
     */
    fun selectTab(index: Int) {
        if (index == currentTab || index !in tabs.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments[currentTab]?.let { transaction.hide(it) }
        val fragment = fragments[index]
        if (fragment == null) {
            // The factory runs only here, so each tab's fragment is built once.
            fragments[index] = tabs[index].second().also { transaction.add(R.id.home_container, it) }
        } else {
            transaction.show(fragment)
        }
        transaction.commitNow()
        val bar = findViewById<LinearLayout>(R.id.home_tabs)
        // The selected state drives each label's colour state list.
        for (i in 0 until bar.childCount) bar.getChildAt(i).isSelected = i == index
        currentTab = index
    }

    /** 弹窗以本页申请的日历权限（39321）交给 TaskDispatcher */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for the sign-reminder request code are forwarded with this activity and the
        // grant results. Other codes end at the superclass.
        if (requestCode == TaskDispatcher.TASK_SIGN_REMIND) TaskDispatcher.onPermissionsResult(this, null, grantResults)
    }

    companion object {
        /** 刷视频的激励视频广告位 */
        private const val VIDEO_AD_CODE = 1084

        /** 4 while the home page shows one of its queued dialogs, 0 otherwise. */
        @JvmStatic
        var dialogState: Int = 0

        @JvmStatic
        var isFirstLoad: Boolean = true
    }
}
