/*
 * Shows four phone modes (super standby, sleep, eye protection, initial) in a single-column list
 * and switches the device into the one the user taps. A tap stores the row index in
 * selectedPosition and then checks the write-settings permission. If the permission is missing,
 * PermissionX asks for it first. The chosen mode's dialog then runs a block that sets vibration,
 * settings, a sleep timer and brightness. The index is saved in SpHelper under
 * SELECT_MODEL_POSITION, so tapping the mode already saved does nothing.
 */
package com.gallalor.qccd.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.gallalor.qccd.R
import com.gallalor.qccd.databinding.ToolFragmentSelectModelBinding
import com.gallalor.qccd.ui.adapter.ToolSelectModelAdapter
import com.gallalor.qccd.ui.dialog.EyeProtectionModeDialog
import com.gallalor.qccd.ui.dialog.InitialModeDialog
import com.gallalor.qccd.ui.dialog.SleepModeDialog
import com.gallalor.qccd.ui.dialog.SuperStandbyModeDialog
import com.gallalor.qccd.ui.dialog.ToolPermissionHintDialog
import com.gallalor.qccd.utils.ParamChecks
import com.gallalor.qccd.utils.ScreenBrightnessUtil
import com.gallalor.qccd.utils.SettingUtil
import com.gallalor.qccd.utils.SleepTimerUtil
import com.gallalor.qccd.viewmodel.ToolSelectModelViewModel
import com.garrilix.common.model.walk.ToolUseTimeModel
import com.garrilix.common.utils.ToastUtil
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setupRecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import unnamed.FloatBallManager
import unnamed.SpHelper

/**
 * 选择模式
 */
class ToolSelectModelFragment : BaseDbFragment<ToolSelectModelViewModel, ToolFragmentSelectModelBinding>() {
    private val toolSelectModelAdapter by lazy { ToolSelectModelAdapter() }
    private val permissionList by lazy { arrayListOf<String>() }

    /**
     * Index of the last tapped row. The click listener writes it; switchModel and onSwitchSuccess
     * read it later, possibly after the asynchronous permission request has finished.
     */
    private var selectedPosition: Int = 0

    inner class ClickProxy {

    }

    /**
     * Row order must match the branches in switchModel: 0 super standby, 1 sleep, 2 eye
     * protection, 3 initial. Reordering these rows changes which settings each row applies.
     */
    override fun initData() {
        val itemList = mutableListOf<ToolUseTimeModel>()
        itemList.add(ToolUseTimeModel(R.mipmap.icon_djms, "超长待机模式", "建议在电量低时使用，延长待机时长"))
        itemList.add(ToolUseTimeModel(R.mipmap.icon_smms, "睡眠模式", "建议在晚上睡觉时开启"))
        itemList.add(ToolUseTimeModel(R.mipmap.icon_hyms, "护眼模式", "建议在阅读状态时开启"))
        itemList.add(ToolUseTimeModel(R.mipmap.icon_csms, "初始模式", "恢复到首次使用时的状态"))
        toolSelectModelAdapter.setList(itemList)
    }

    override fun initView(savedInstanceState: Bundle?) {
        //通过DataBinding绑定布局
        mDatabind.viewModel = mViewModel
        mDatabind.clickProxy = ClickProxy()
        FloatBallManager.updateFloatBallUI(mActivity)
        FloatBallManager.hideIfQualified(mActivity)
        val notificationManager = mActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mDatabind.rvSelectModel.setupRecyclerView(GridLayoutManager(context, 1), toolSelectModelAdapter, false)
        // The position is stored before the permission check because the PermissionX callback
        // calls switchModel later, and switchModel takes the position from the field, not from a
        // parameter.
        toolSelectModelAdapter.setOnItemClickListener { adapter, view, position ->
            selectedPosition = position
            checkPermissionAndSwitch()
        }
    }

    private fun checkPermissionAndSwitch() {
        // When ParamChecks reports that settings can already be written, the mode switches at once
        // with no permission prompt.
        if (ParamChecks.canWriteSettings(activity)) {
            switchModel()
        } else {
            requestPermissions()
        }
    }

    /**
     * 请求写入设置等权限
     */
    private fun requestPermissions() {
        // Above Android 11 (API 31 and later), BLUETOOTH_CONNECT is a runtime permission, so it is
        // requested together with WRITE_SETTINGS only on those versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        permissionList.add(Manifest.permission.WRITE_SETTINGS)
        // Denied permissions that need an explanation go to showPermissionHint. The mode switches
        // only if every listed permission is granted; otherwise a toast says authorization is
        // required.
        PermissionX.init(this)
            .permissions(permissionList)
            .onExplainRequestReason { scope, deniedList ->
                showPermissionHint(scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    switchModel()
                } else {
                    ToastUtil.showShort("需要授权才可使用相关功能")

                }
            }
    }

    /**
     * 显示权限提示
     */
    private fun showPermissionHint(scope: ExplainScope, deniedList: List<String>) {
        // The hint dialog receives the denied list, which ExplainScope uses when the user chooses
        // to retry the request.
        scope.showRequestReasonDialog(
            ToolPermissionHintDialog(
                "提示", "修改系统设置需要开启相关权限，快去开启吧！", "取消", "开启", deniedList
            )
        )
    }

    private fun switchModel() {
        // Picking the saved mode again is a no-op. With nothing saved, the default -1 matches no
        // row, so any of 0–3 proceeds. For example, with 1 saved, tapping sleep returns here,
        // while tapping row 2 goes on.
        if (selectedPosition == SpHelper.getInt("SELECT_MODEL_POSITION", -1)) return
        when (selectedPosition) {
            //超长待机模式
            0 -> {
                val builder = XPopup.Builder(mActivity)
                // Nothing is applied until the dialog invokes this block. onSwitchSuccess comes
                // last, so the position is saved only after every setting call has returned.
                val popupView: BasePopupView = SuperStandbyModeDialog(mActivity) {
                    setVibrateOn()
                    applyDefaultSetting()
                    restoreSystemSetting()
                    // Preset 1 gives a 30-second timer, which is 30000 ms.
                    setSleepTimer(1)
                    // 25f is positive, so brightness is set explicitly. The other modes pass 0f,
                    // which resets brightness instead.
                    setScreenBrightness(25f)
                    onSwitchSuccess()
                }
                builder.asCustom(popupView)
                popupView.show()
            }
            //睡眠模式
            1 -> {
                val builder = XPopup.Builder(mActivity)
                val popupView: BasePopupView = SleepModeDialog(mActivity) {
                    setVibrateOff()
                    applyDefaultSetting()
                    restoreSystemSetting()
                    setSleepTimer(1)
                    setScreenBrightness(0f)
                    onSwitchSuccess()
                }
                builder.asCustom(popupView)
                popupView.show()
            }
            // 护眼模式
            2 -> {
                val builder = XPopup.Builder(mActivity)
                val popupView: BasePopupView = EyeProtectionModeDialog(mActivity) {
                    setVibrateOff()
                    applyDefaultSetting()
                    resetBrightness()
                    setSleepTimer(1)
                    setScreenBrightness(0f)
                    onSwitchSuccess()
                }
                builder.asCustom(popupView)
                popupView.show()
            }
            // 初始模式
            3 -> {
                val builder = XPopup.Builder(mActivity)
                val popupView: BasePopupView = InitialModeDialog(mActivity) {
                    setVibrateOff()
                    applyScreenSetting()
                    resetBrightness()
                    // Only the initial mode uses preset 2, which gives 60 seconds.
                    setSleepTimer(2)
                    setScreenBrightness(0f)
                    onSwitchSuccess()
                }
                builder.asCustom(popupView)
                popupView.show()
            }
        }
    }

    /**
     * 开启震动
     */
    private fun setVibrateOn() {
        val audioManager = mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON)
    }

    /**
     * 关闭震动
     */
    private fun setVibrateOff() {
        val audioManager = mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF)
    }

    /**
     * 按档位换算秒数，传入毫秒
     */
    private fun setSleepTimer(presetIndex: Int) {
        // Presets 0–4 map to 15, 30, 60, 120 and 300 seconds. Any other index, including a
        // negative one, falls through to 600.
        val timerSeconds = when (presetIndex) {
            0 -> 15
            1 -> 30
            2 -> 60
            3 -> 120
            4 -> 300
            else -> 600
        }
        // The timer takes milliseconds. For example, preset 4 gives 300 × 1000 = 300000.
        SleepTimerUtil.start(mActivity, timerSeconds * 1000)
    }

    private fun resetBrightness() {
        SettingUtil.applyBrightness()
    }

    private fun applyDefaultSetting() {
        SettingUtil.applyDefault(mActivity)
    }

    private fun applyScreenSetting() {
        SettingUtil.applyScreen(mActivity)
    }

    private fun restoreSystemSetting() {
        SettingUtil.restore()
    }

    private fun setScreenBrightness(brightness: Float) {
        // A zero or negative value means reset, not zero brightness, which is why three modes pass
        // 0f.
        if (brightness <= 0) {
            ScreenBrightnessUtil.reset(mActivity)
        } else {
            ScreenBrightnessUtil.setBrightness(mActivity, brightness)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onSwitchSuccess() {
        // The saved position is what the next switchModel compares against. The full list refresh
        // makes every row re-bind after the saved mode changes.
        SpHelper.putInt("SELECT_MODEL_POSITION", selectedPosition)
        toolSelectModelAdapter.notifyDataSetChanged()
        ToastUtil.showShort("开启成功")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
