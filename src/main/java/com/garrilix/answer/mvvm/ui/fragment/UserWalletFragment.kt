/*
 * Shows the user's wallet balance and a list of withdrawal tiers, and runs the multi-step
 * withdrawal for the tier whose button is tapped. Data arrives from UserWalletViewModel LiveData
 * into one handler per stream, and EventBus events and Alipay auth callbacks re-enter the same
 * flow. The state shared across these steps is mResult (latest wallet info), mRuleList with
 * selectedIndex (the tier in progress), payType and isStartWithdraw. The order is: doWithdraw
 * checks the balance and account binding, then phone verification, then a stage "1" withdraw call.
 * After that come an optional reward video or captcha, then a stage "2" call, a result dialog and
 * a wallet refresh. EventBus is registered in initView and unregistered in onDestroyView.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.FragmentUserWalletBinding
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.activity.WebActivity
import com.garrilix.answer.mvvm.ui.adapter.WithdrawTaskAdapter
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.WithdrawAccountDialog
import com.garrilix.answer.mvvm.viewmodel.UserWalletViewModel
import com.garrilix.common.app.AppConfig
import com.garrilix.common.auth.yidun.YiDunAuthUtil
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.event.EventPosition
import com.garrilix.common.event.UserWalletWithdrawEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.OnReloadListener
import com.garrilix.common.network.ResultState
import com.garrilix.common.network.Status
import com.garrilix.common.utils.PermissionUtil2
import com.garrilix.common.utils.RouterHelper
import com.garrilix.common.utils.ScreenUtil
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener

import me.hgj.jetpackmvvm.ext.view.gone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AlipayAuthHelper
import unnamed.AlipayAuthListener
import unnamed.LogUtil
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import unnamed.StatusBarUtil
import unnamed.ViewHeightHelper
import unnamed.clickNoMultiply
import unnamed.dp2px

/**
 * 用户钱包类
 *
 */
class UserWalletFragment : BaseVmDbFragment<UserWalletViewModel, FragmentUserWalletBinding>(), OnReloadListener, AlipayAuthListener {

    /**
     * Inside the companion object, this is the companion itself, so the tag is that object's
     * simple class name; it is used as the log tag in the captcha listener.
     */
    companion object{
        val TAG: String = this.javaClass.simpleName
    }

    /**
     * Latest wallet info, replaced on every info result. bind_wx, bind_zfb and bmCgStatus are also
     * changed here locally, so later checks see the new state before the next refresh overwrites
     * it.
     */
    private var mResult: AnswerWithdrawBean.Result? = null
    /**
     * Tier being withdrawn, set only by a tap on a status-2 button. Its is_verify_phone,
     * is_verify_captcha and jlsp_num flags are cleared here and on the adapter item as steps
     * finish, so a retry skips finished steps.
     */
    private var mRuleList: AnswerWithdrawBean.Result.Rule_list? = null

    /**
     * Built on the first captcha and reused for later ones.
     */
    private var mCaptchaListener: CaptchaListener? = null

    //视频提现
    private var isStartWithdraw = false
    /**
     * Set to 1 or 2 in doWithdraw from the binding flags and the amount, then sent as a string
     * with each withdraw call and passed to WithdrawAccountDialog. Together with isStartWithdraw
     * it defines which request the next withDraw sends.
     */
    private var payType = -1

    /**
     * Built on first show and reused; it is dismissed when sign-up status "1" arrives.
     */
    private var mLimitedDialog: BasePopupView? = null

    //体力值不足弹窗
    private var mEnergyOverDialog: BasePopupView? = null

    //是否需要在onResume时进行刷新
    private var needRefresh = false

    /**
     * Adapter position of the tier in progress, used to write cleared flags back to the list item.
     * It stays -1 until a status-2 button is tapped, and every getItem(selectedIndex) call relies
     * on that tap having happened.
     */
    private var selectedIndex = -1

    /**
     * Created in initView with this fragment as listener, so results come back through
     * onAlipayAuthSuccess and onAlipayAuthFail.
     */
    private var authHelper: AlipayAuthHelper? = null

    /**
     * One adapter instance, reused for every setList call after a refresh.
     */
    private val withdrawTaskAdapter: WithdrawTaskAdapter by lazy { WithdrawTaskAdapter() }

    /**
     * 初始化状态栏
     */
    private fun initStatusBar() {
        // Makes the status bar transparent with dark icons, then sizes flStatusBar to the status
        // bar height so the content starts below it.
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setDarkFont(activity)
        ViewHeightHelper.setHeight(mDatabind.flStatusBar,StatusBarUtil.getStatusBarHeight(activity))
    }


    /**
     * 初始化易盾认证
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun initYiDunAuth() {
        // Without a host activity nothing is set up. The callback passed to initAuth opens the
        // message-auth screen, unless the fragment is no longer valid when the callback runs.
        if (activity == null) {
            return
        }
        YiDunAuthUtil.instance.initAuth(activity!!) {
            if (isFragmentInvalid()) return@initAuth
            startMessageAuthActivity()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWxEvent(event: BindWXEvent?) {
        // Acts only when the code is non-empty and the position string equals USER_WALLET's string
        // form, so bind codes meant for other screens are ignored. The result returns through
        // bindWxData to onBindWxResult.
        if (isFragmentInvalid()) return
        if (event == null) return
        if (!TextUtils.isEmpty(event.code) && TextUtils.equals(event.position,"" + EventPosition.USER_WALLET)){
            mViewModel.bindWxByCode(event.code)
        }
    }



    private fun startMessageAuthActivity() {
        try {
            // The activity is looked up by class name at runtime. Any failure, such as the class
            // not being found, is printed and the screen simply does not open. USER_WALLET is
            // passed as a string under "position".
            val activityClass = Class.forName("com.garrilix.walk.auth.activity.MessageAuthActivity")
            val intent = Intent(activity, activityClass)
            intent.putExtra("position",EventPosition.USER_WALLET.toString())
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun initRecyclerView() {
        mDatabind.rvWithdrawTask.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // Vertical list with 13dp spacing between tiers.
            it.addItemDecoration(LinearSpacingItemDecoration(13.dp2px(), 0, false))
            it.adapter = withdrawTaskAdapter
            // Only the status button is registered, so the child-click listener fires for that
            // view alone.
            withdrawTaskAdapter.addChildClickViewIds(R.id.stv_status_btn)
            withdrawTaskAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val item = withdrawTaskAdapter.getItem(position)
                    if (view.id == R.id.stv_status_btn) {
                        // Status 1 flags a reload for the next onResume and opens the answer
                        // screens, or a dialog, through navigateAfterCheck. Status 2 starts a
                        // withdrawal for this tier. Any other status does nothing.
                        if (item.withdraw_status == 1) {
                            needRefresh = true
                            navigateAfterCheck()
                        }else if (item.withdraw_status == 2){
                            // Reset so the first request for this tier is stage "1", even if an
                            // earlier withdrawal left the flag true.
                            isStartWithdraw = false
                            mRuleList = item
                            selectedIndex = position
                            doWithdraw()
                        }
                    }
                }
            })
        }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        mDatabind.ivBack.clickNoMultiply {
            activity?.finish()
        }

        /*钱包明细*/
        mDatabind.tvWithdrawDetail.clickNoMultiply {
            RouterHelper.navigate("/b_walk_feed/NewWithDrawDataActivity")
        }

        mDatabind.tvBtnWithdraw.clickNoMultiply {
            RouterHelper.navigate("/b_walk_feed/AtmWithDrawActivity")
        }

        // Pull-to-refresh reloads the wallet info.
        mDatabind.refreshLayout.setOnRefreshListener {
            onPullRefresh()
        }

    }
    /**
     * Asks for fresh info and clears the spinner after 4000 ms, so it stops even if no result
     * arrives. When the result comes first, onWithdrawInfoResult clears it sooner.
     */
    private fun onPullRefresh() {
        refreshWallet()
        mDatabind.root.postDelayed(this::stopRefreshing,4000L)
    }

    private fun refreshWallet() {
        mViewModel.getWithdrawInfo()
    }
    private fun stopRefreshing() {
        // The delayed call can run after the view is gone, so it checks validity before touching
        // the binding.
        if (isFragmentInvalid()) return
        mDatabind.refreshLayout.isRefreshing = false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registered before any flow starts so its events are caught; unregistered in
        // onDestroyView, which keeps register and unregister paired per view.
        EventBus.getDefault().register(this)
        mDatabind.includeTitle.root.setBackgroundColor(Color.WHITE)
        authHelper = AlipayAuthHelper(activity,this)
        initStatusBar()
        initYiDunAuth()
        initRecyclerView()
        initEvent()
    }

    /**
     * Each LiveData stream is routed to one handler and observed with this fragment as the
     * lifecycle owner.
     */
    override fun createObserver() {
        mViewModel.withdrawInfoData.observe(this){ state ->
            onWithdrawInfoResult(state)
        }

        mViewModel.withdrawResultData.observe(this){
            onWithdrawResult(it)

        }
        mViewModel.signUpStatusData.observe(this){ state ->
            onBmStatusConfirmed(state)

        }

        mViewModel.takeLivesData.observe(this){
            onTakeLivesResult(it)
        }

        mViewModel.bindWxData.observe(this){ state ->
            onBindWxResult(state)
        }

        mViewModel.verifyPhoneData.observe(this){ state ->
            onVerifyPhoneResult(state)
        }
        mViewModel.verifyCaptchaData.observe(this){ state ->
            onVerifyCaptchaResult(state)
        }

        mViewModel.captchaErrorData.observe(this){ state ->
            onCaptchaError(state)
        }

    }

    private fun onWithdrawInfoResult(state: ResultState<AnswerWithdrawBean.Result>?) {
        // Binding state and the spinner are updated before the validity and null checks, so the
        // page state changes even when the handler then returns.
        mDatabind.setState(state)
        mDatabind.refreshLayout.isRefreshing = false
        if (isFragmentInvalid() || state == null) return
        // Set on any status. A non-success result with null data leaves mResult null, and
        // doWithdraw then treats the balance as 0.
        mResult = state.data
        mDatabind.tvMoney.text = mResult?.money
        when (state.status) {
            Status.SUCCESS -> {
                val levelWithdraw = mResult?.level_withdraw
                mDatabind.tvLevelTitle.text = levelWithdraw?.title
                mDatabind.tvLevelDesc.text = levelWithdraw?.desc
                val ruleList = levelWithdraw?.rule_list
                // 有提现档位时显示档位区域，否则显示无数据
                mDatabind.flLevelWithdraw.visibility = if (!ruleList.isNullOrEmpty()) View.VISIBLE else View.GONE
                withdrawTaskAdapter.setList(ruleList)
                mDatabind.tvNoData.visibility = if (!ruleList.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            else -> {
                // On a non-success status the no-data text is hidden, leaving the page state from
                // setState to cover the error.
                mDatabind.tvNoData.gone()
            }
        }
    }

    /**
     * 视频提现
     */
    private fun doWithdraw() {
        // Money strings are parsed to floats, with null as 0. Example: tier "1.0" against balance
        // "0.5" shows the insufficient-balance toast and stops.
        val tierMoney = if (mRuleList?.money != null)  mRuleList!!.money!!.toFloat() else 0.0F
        val balance = if (mResult?.money != null) mResult!!.money!!.toFloat() else 0.0F
        if (tierMoney>balance){
            ToastHelper.show("账户余额不足\n无法提现")
            return
        }
        val isBindWxSuccess = mResult?.bind_wx
        val isBindZfbSuccess = mResult?.bind_zfb
        val withdrawAmount = if (mRuleList?.money != null) mRuleList!!.money!!.toFloat() else 0.0F
        if (activity == null) {
            return
        }
        // Only an explicit false counts as unbound, so a null flag takes the bound path. With both
        // accounts unbound, an amount below 0.3 uses payType 2 and Alipay auth, otherwise payType
        // 1 and bindWx. The flow then resumes in onAlipayAuthSuccess or onBindWxResult.
        if (isBindZfbSuccess == false && isBindWxSuccess == false) {
            AppConfig.setInAuthFlow(true)
            if (withdrawAmount < 0.3) {
                payType = 2
                authHelper?.startAuth()
            } else {
                payType = 1
                mViewModel.bindWx(activity!!)
            }
        } else {
            // Example: bind_zfb false, bind_wx true, amount 0.1 gives payType 2 and Alipay auth;
            // amount 1.0 gives payType 1 and falls through to the phone check. With bind_zfb
            // bound, payType is always 2, whatever the amount.
            if (isBindZfbSuccess == false) {
                if (withdrawAmount < 0.3) {
                    payType = 2
                    AppConfig.setInAuthFlow(true)
                    authHelper?.startAuth()
                    return
                } else {
                    payType = 1
                    if (isBindWxSuccess == false) {
                        AppConfig.setInAuthFlow(true)
                        mViewModel.bindWx(activity!!)
                        return
                    }
                }
            } else {
                payType = 2
            }
            // A tier that needs phone verification goes to the permission and token step.
            // Otherwise the stage "1" request is sent without a captcha.
            val isVerifyPhone = mRuleList?.is_verify_phone
            if (isVerifyPhone == 1) {
                requestPhonePermissionIfNeeded()
            } else {
                withDraw(false)
            }
        }
    }

    private fun requestPhonePermissionIfNeeded() {
        if (isFragmentInvalid()) return
        // If PermissionUtil2 refuses a request, the flow stops here with no message shown.
        if (!PermissionUtil2.canRequest()) return
        requestPhoneStatePermission()
    }


    private fun withDraw(isShowCaptcha:Boolean = false) {
        // A captcha is shown only when the caller asks for one and the tier still needs it. The
        // request sends "1" before the first success and "2" after it. A null withdraw_id becomes
        // the text "null" through toString.
        if(isShowCaptcha && mRuleList?.is_verify_captcha == true){
            showCaptcha()
            return
        }
        mViewModel.withdraw(if (!isStartWithdraw) "1" else "2", mRuleList?.withdraw_id.toString(),payType.toString())
    }


    private fun onWithdrawResult(data: WithdrawResultBean.Result?) {
        if (isFragmentInvalid()) return
        // Stage 1: a non-null result sets isStartWithdraw. A null result leaves it false, so the
        // next attempt restarts at stage 1.
        if (!isStartWithdraw) {
            isStartWithdraw = data != null
            if (data != null) {
                val rule = mRuleList
                // With jlsp_num 1 the reward video comes before stage 2. Otherwise withDraw(true)
                // shows the captcha if needed, or sends stage "2" directly.
                if (rule != null && rule.jlsp_num != null && rule.jlsp_num?.toInt() == 1) {
                    showRewardAd()
                } else {
                    withDraw(true)
                }
            }

        } else {
            // Stage 2 success shows the account dialog, refreshes now, and flags another refresh
            // for the next onResume.
            if (data != null) {
                needRefresh = true
                showWithdrawAccountDialog(
                    data.money ?: "",
                    data.withdraw_tips_title ?: "",
                    data.withdraw_tips ?: ""
                )
                refreshWallet()
            } else {
                val ext = null
                if (!TextUtils.isEmpty(ext)) {
                    ToastHelper.show(msg = ext ?: "")
                }
            }
        }
    }

    /**
     * 激励视频
     */
    private fun showRewardAd() {
        // The flow continues in onUserWalletWithdrawEvent when an event with USER_WALLET_REWARD
        // position arrives.
        RewardVideoPresenter.showRewardVideo( activity, 1014,EventPosition.USER_WALLET_REWARD,"","")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserWalletWithdrawEvent(event: UserWalletWithdrawEvent?) {
        // Clears jlsp_num on both the tier and its list item so a retry skips the video, then
        // moves to the captcha or stage "2" step.
        if (event != null && event.position == EventPosition.USER_WALLET_REWARD) {
            mRuleList?.jlsp_num = 0
            withdrawTaskAdapter.getItem(selectedIndex).jlsp_num = 0
            withDraw(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent?) {
        if (isFragmentInvalid()) return
        if (event == null) return
        // On a successful verify event the wallet reloads and the request is sent again without a
        // captcha.
        if (event.isSuccess) {
            refreshWallet()
            withDraw(false)
        }
    }

    override fun onDestroyView() {
        // Unregistered before the base teardown, matching the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun onBmStatusConfirmed(state: String?){
        if (isFragmentInvalid()) return
        // Sign-up status "1" sets bmCgStatus to 2 locally, so navigateAfterCheck skips the limited
        // dialog and opens AnswerQYActivity.
        if (TextUtils.equals(state,"1")){
            mLimitedDialog?.dismiss()
            mResult?.bmCgStatus = 2
            navigateAfterCheck()
        }

    }

    private fun onTakeLivesResult(data: TakeLivesBean.Result?) {
        // The energy dialog closes whether or not the claim succeeded; the toast appears only for
        // a non-null result.
        mEnergyOverDialog?.dismiss()
        if (data != null) {
            ToastHelper.show("免费领能量成功")
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_user_wallet
    }

    override fun initData() {
        // Gives the layout a reference to the fragment, then loads the wallet for the first time.
        mDatabind.setFragment(this)
        refreshWallet()
    }

    override fun onResume() {
        super.onResume()
        // Reloads once after a flow set the flag, then clears it so later resumes do not reload.
        if (needRefresh) {
            refreshWallet()
            needRefresh = false
        }
    }




    /**
     * 绑定支付宝
     *
     */
    override fun onAlipayAuthSuccess() {
        if (isFragmentInvalid()) return
        ToastHelper.show("绑定支付宝成功")
        // Without a tier in progress nothing follows. Otherwise bind_zfb is marked true locally,
        // and the flow continues with the same phone-or-withdraw step that ends doWithdraw;
        // payType was already set to 2 before auth began.
        val ruleList = mRuleList ?: return
        mResult?.bind_zfb = (true)
        val isVerifyPhone = ruleList.is_verify_phone
        if (isVerifyPhone == 1) {
            requestPhonePermissionIfNeeded()
        } else {
            withDraw(false)
        }
    }

    override fun onAlipayAuthFail(msg: String?) {
        if (isFragmentInvalid()) return
        // Only a toast is shown; payType stays as set and no retry is started.
        ToastHelper.show("绑定支付宝失败，请稍后再试！")
    }

    override fun onReload() {
        refreshWallet()
    }

    /**
     * Marks bind_wx true locally on success, then continues with the phone check or the stage
     * request. Failure only shows a toast.
     */
    private fun onBindWxResult(flag: Boolean?) {
        if (flag == true) {
            ToastHelper.show(msg="绑定微信成功")
            mResult?.bind_wx = (true)

            val isVerifyPhone = mRuleList?.is_verify_phone
            if (isVerifyPhone == 1) {
                requestPhonePermissionIfNeeded()
            } else {
                withDraw(false)
            }
        } else {
            ToastHelper.show(msg = "绑定微信失败")
        }
    }
    @SuppressLint("UseRequireInsteadOfGet")
    private fun onVerifyPhoneResult(flag: Boolean?){
        if (isFragmentInvalid()) return
        // Success clears is_verify_phone on the list item and the tier so retries skip it, then
        // sends the request without a captcha. Failure re-runs the auth init and opens the
        // message-auth screen.
        if (flag == true){
            withdrawTaskAdapter.getItem(selectedIndex).is_verify_phone = 0
            mRuleList?.is_verify_phone = 0
            ToastHelper.show(msg = "手机号认证成功")
            withDraw(false)
        }else{
            YiDunAuthUtil.instance.initAuth(activity!!) {
                if (isFragmentInvalid()) return@initAuth
                startMessageAuthActivity()
            }
        }
    }

    private fun onVerifyCaptchaResult(result: YiDunVerifyBean.Result?){
        if (isFragmentInvalid()) return
        // Success clears the captcha flag on the list item and the tier, then runs the phone step
        // if still required, otherwise the request. A false or null result does nothing here.
        if (result?.result == true){
            val item = withdrawTaskAdapter.getItem(selectedIndex)
            item.is_verify_captcha = false
            mRuleList?.is_verify_captcha = false
            if (mRuleList?.is_verify_phone == 1) {
                requestPhonePermissionIfNeeded()
            }else{
                withDraw(false)
            }
        }

    }

    private fun onCaptchaError(result:YiDunVerifyErrorBean.Result?){
        if (isFragmentInvalid()) return
        result?.let {
            // When captcha_verify_out is true the shared captcha instance is destroyed, and any
            // failure from that is printed. Any non-empty out text is shown as a toast.
            if (it.captcha_verify_out == true){
                try {
                    Captcha.getInstance().destroy()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            if (!TextUtils.isEmpty(it.captcha_verify_out_text)) {
                ToastHelper.show(it.captcha_verify_out_text.toString())
            }
        }
    }

    /**
     * 请求读取手机号权限，已授权时直接获取认证令牌
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun requestPhoneStatePermission() {
        val mPermissionList: MutableList<String> = ArrayList() //还申请的权限列表
        if (context == null) return

        // API 30 and above checks READ_PHONE_NUMBERS; earlier versions check READ_PHONE_STATE.
        val phonePermission = if (Build.VERSION.SDK_INT >= 30) { // 高于API 29定义新的宏
            Manifest.permission.READ_PHONE_NUMBERS
        } else { // 直接引用原来宏
            Manifest.permission.READ_PHONE_STATE
        }

        try {
            // If the check throws, the list stays empty and the code goes on as if permission were
            // granted.
            val status = ContextCompat.checkSelfPermission(context!!, phonePermission)
            if (status != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(phonePermission)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }


        // With permission held, the token is fetched at once. Both token and message must be
        // non-empty to call verifyPhone; otherwise the message-auth screen opens.
        if (mPermissionList.isEmpty()) { // 已有权限
            YiDunAuthUtil.instance.getToken { token, message ->
                if (message.isNotEmpty() && token.isNotEmpty()) {
                    if (isFragmentInvalid()) return@getToken
                    mViewModel.verifyPhone(token, message)
                } else {
                    if (isFragmentInvalid()) return@getToken
                    startMessageAuthActivity()
                }
            }

        } else { // 请求权限方法
            try {
                val requestPermissionLists = mPermissionList.toTypedArray() // 将列表转换为数组
                // The answer comes back in onRequestPermissionsResult under code 1000. If the
                // request throws, the message-auth screen opens.
                requestPermissions(requestPermissionLists, 1000)
            }catch (e:Exception){
                e.printStackTrace()
                startMessageAuthActivity()
            }

        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not read, so the token is fetched whether or not permission was granted.
        // An empty token or message falls back to the message-auth screen.
        if (requestCode == 1000) {
            YiDunAuthUtil.instance.getToken { token, message ->
                if (message.isNotEmpty() && token.isNotEmpty()) {
                    if (isFragmentInvalid()) return@getToken
                    mViewModel.verifyPhone(token, message)
                } else {
                    if (isFragmentInvalid()) return@getToken
                    startMessageAuthActivity()
                }
            }
        }
    }

    private fun navigateAfterCheck(){
        // bmCgStatus 1 shows the limited-activity dialog and stops. Null lives and video_day_num
        // count as 0. Example: bmCgStatus 0, lives 0, video_day_num 3 opens the energy dialog;
        // video_day_num 0 shows a toast instead; lives 2 opens AnswerIdiomNewFragment; bmCgStatus
        // 2 opens AnswerQYActivity whatever the lives count.
        if (showLimitedDialogIfNeeded()) return
        if (mResult?.bmCgStatus != 2 && (mResult?.lives ?: 0) <= 0) {
            if ((mResult?.video_day_num ?: 0) <= 0) {
                ToastHelper.show(msg = "可领取的体力值已领取完毕！")
                return
            }

            showEnergyOverDialog()
        }else{
            if (mResult?.bmCgStatus == 2) {
                startActivity(Intent(activity, AnswerQYActivity::class.java))
            } else {
                BaseReplaceFragmentActivity.start(AnswerIdiomNewFragment(), activity)
            }
        }
    }

    /**
     * 体力值不足弹窗
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showEnergyOverDialog() {
        if (activity == null) {
            return
        }
        // Built once, with screen width minus 40dp, and reused. Its confirm callback calls
        // takeLives, whose result closes the dialog in onTakeLivesResult.
        if (mEnergyOverDialog == null) {
            val builder = createPopupBuilder()
            builder.popupWidth(ScreenUtil.getScreenWidth(context) - 40.dp2px())
            val dialog = EnergyOverDialog(this.activity!!) {
                mViewModel.takeLives()
            }
            builder.asCustom(dialog)
            mEnergyOverDialog = dialog
        }
        mEnergyOverDialog?.show()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showLimitedActivityDialog(){
        // Built once and reused, with the activity check made only while building. Sign-up calls
        // signUpActivity, handled in onBmStatusConfirmed. Rules opens WebActivity with
        // ctivity_rules_link, or shows a toast when the link is empty.
        if (mLimitedDialog == null) {
            if (activity == null) {
                return
            }
            val builder = createPopupBuilder()
            builder.popupWidth(ScreenUtil.getScreenWidth(context))
            val dialog = LimitedActivityDialog(activity!!,object :LimitedActivityDialog.OnDialogClickListener{
                override fun onCloseClick() {
                }

                override fun onSignUpClick() {
                    mViewModel.signUpActivity()
                }

                override fun onRulesClick() {
                    val rulesLink = mResult?.ctivity_rules_link
                    if (TextUtils.isEmpty(rulesLink)){
                        ToastHelper.show("暂无链接")
                    }else{
                        Intent(context,WebActivity::class.java).also { intent->
                            intent.putExtras(bundleOf("web_url" to rulesLink,"web_titlebar_bg_is_alpha" to true))
                            activity?.startActivity(intent)
                        }
                    }
                }

            })
            builder.asCustom(dialog)
            mLimitedDialog = dialog
        }
        mLimitedDialog?.show()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showWithdrawAccountDialog(money: String, stepTxt: String?, toast: String?) {
        if (activity == null) {
            return
        }
        // A new dialog is made on every call, with full screen width and the current payType. Its
        // callback flags a refresh and runs navigateAfterCheck.
        val builder = createPopupBuilder()
        builder.popupWidth(ScreenUtil.getScreenWidth(context))
        WithdrawAccountDialog(activity!!, money, stepTxt, toast, payType,{
            needRefresh = true
            navigateAfterCheck()

        }).also {
            builder.asCustom(it)
            it.show()
        }
    }


    private fun showCaptcha(){
        AppConfig.setInAuthFlow(true)
        // The listener is made once. A non-empty validate token is sent with captcha_id (or ""
        // when that is null) to verifyCaptcha; an empty token is reported as a failure.
        if (mCaptchaListener == null) {
            mCaptchaListener = object : CaptchaListener {
                override fun onClose(closeType: Captcha.CloseType) {
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        LogUtil.d(TAG,"YiDunVerify onClose 用户关闭验证码 ")
                    }else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        LogUtil.d(TAG,"YiDunVerify onClose 校验通过，流程自动关闭 ")
                    }else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        LogUtil.d(TAG,"YiDunVerify onClose loading关闭")
                    }
                }

                override fun onError(code: Int, msg: String) {
                    LogUtil.d(TAG,"YiDunVerify code = $code msg = $msg")
                }

                override fun onReady() {
                    LogUtil.d(TAG,"YiDunVerify onReady")
                }

                override fun onValidate(result: String, validate: String, msg: String) {
                    LogUtil.d(TAG,"YiDunVerify result = $result validate = $validate msg = $msg")
                    if (!TextUtils.isEmpty(validate)) {
                        // 验证成功，业务继续，处理其他逻辑。
                        LogUtil.d(TAG,"YiDunVerify 验证成功 ")
                        mRuleList?.let {
                            mViewModel.verifyCaptcha(validate,it.captcha_id?:"")
                        }
                    } else {
                        // 验证失败
                        LogUtil.d(TAG,"YiDunVerify 验证失败 ")
                        mViewModel.reportCaptchaFail()
                    }
                }

            }
        }

        if (mRuleList != null) {
            val captchaId = mRuleList?.captcha_id
            // With no captcha_id nothing is shown and the flow stops here. A verify_mode equal to
            // MODE_CAPTCHA's string form picks that mode; any other value, including null, picks
            // MODE_INTELLIGENT_NO_SENSE.
            if (!TextUtils.isEmpty(captchaId)) {
                val verifyMode = mRuleList?.verify_mode ?: ""
                val isModeCaptcha = TextUtils.equals(CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString(), verifyMode)
                // 验证码id
                LogUtil.d(TAG, "YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha")
                val configuration: CaptchaConfiguration = CaptchaConfiguration.Builder()
                    .captchaId(captchaId) //验证码id
                    .size("small") //验证码尺寸
                    .mode(if (isModeCaptcha) CaptchaConfiguration.ModeType.MODE_CAPTCHA else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                    .listener(mCaptchaListener)
                    .timeout(10000)
                    .debug(AppConfig.isDebug())
                    .build(activity)
                // The shared instance is set up with this configuration, then validate starts the
                // check, whose outcome comes back through mCaptchaListener.
                val captcha = Captcha.getInstance().init(configuration)
                captcha.validate()
            }
        }
    }

    private fun showLimitedDialogIfNeeded(): Boolean{
        // Returns true only for bmCgStatus 1, with null treated as 0, after showing the dialog;
        // any other value lets the caller continue.
        if ((mResult?.bmCgStatus ?: 0) == 1) {
            showLimitedActivityDialog()
            return true
        }else {
            return false
        }
    }

}
