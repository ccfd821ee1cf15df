/*
 * Robolectric tests for the tool, mode and user pages. Each test starts HomeActivity, taps a tab
 * by its visible text and checks the system settings, preferences, toasts and started intents that
 * follow. TestServer starts before every test, and tests change StubServer.state to steer what the
 * server answers. Each activity built here is recorded in opened and destroyed afterwards. A tap
 * finds the shown text, climbs to a clickable parent, clicks and then idles the main looper so
 * that posted work completes.
 */
package com.gallalor.qccd

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import com.gallalor.qccd.ui.dialog.RequestWriteSettingsDialog
import com.gallalor.qccd.ui.dialog.SelectLightDialog
import com.gallalor.qccd.ui.dialog.SelectLockScreenDialog
import com.gallalor.qccd.ui.dialog.SelectMusicKeepTimeDialog
import com.gallalor.qccd.ui.dialog.SelectTextDialog
import com.gallalor.qccd.ui.dialog.SettingPermissionDialog
import com.gallalor.qccd.utils.PermissionUtil
import com.gallalor.qccd.widget.WaveView
import com.garrilix.common.model.ConfigModel
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.Screens
import com.garrilix.walk.TestServer
import com.garrilix.walk.home.activity.HomeActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import me.simple.picker.widget.TextPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.SpHelper

/** The phone-tool screens, opened from HomeActivity's tabs against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ToolScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver get() = app.contentResolver

    /** The activities a test opened; destroyed after it, so that nothing of them outlives the test. */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() {
        // Destroys the activities in reverse start order; runCatching keeps one failing teardown
        // from skipping the rest.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * Runs the main-looper tasks that are due, so work posted by a click finishes before the
     * asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(activity: Activity) = Screens.visibleTexts(activity.window.decorView)

    /**
     * Waits until the text appears, then asserts, so a miss fails with the visible texts in its
     * message.
     */
    private fun waitFor(activity: Activity, text: String) {
        TestServer.idleUntil { text in texts(activity) }
        assertTrue("$text in ${texts(activity)}", text in texts(activity))
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        // Children are searched from last to first, so the view drawn on top wins when two shown
        // views have the same text.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the view showing [text], or the nearest parent that takes taps (a list row). */
    private fun tap(activity: Activity, text: String) {
        var view: View = find(activity.window.decorView, text) ?: error("no $text in ${texts(activity)}")
        // Climbs to the first ancestor with a click listener, for example from a row's label to
        // the row.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun home(tab: String): HomeActivity {
        // setup creates, starts, resumes and shows the activity, so the tab bar is laid out before
        // the tap.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).also { opened += it }.setup().get()
        tap(activity, tab)
        return activity
    }

    /** Opens what the last tap started (a page in BaseReplaceFragmentActivity). */
    private fun next(from: Activity): Activity {
        // Robolectric does not launch started activities, so the page is built here from the
        // intent the last tap started.
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, intent).also { opened += it }.setup().get().also { idle() }
    }

    private fun allowWriteSettings(allowed: Boolean) {
        // Sets this uid's write-settings app-op; false makes it errored, so the permission reads
        // as denied.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    /**
     * A charging battery at level out of 100; temperature 325 is in tenths of a degree (32.5℃) and
     * voltage 4123 is in mV (4.1V).
     */
    private fun battery(level: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)

    @Test
    fun toolHomeShowsTheBatteryAndWritesTheToggledSettings() {
        allowWriteSettings(true)
        // Sent sticky so the page's battery receiver gets this intent as soon as it registers.
        @Suppress("DEPRECATION") app.sendStickyBroadcast(battery(50))
        val activity = home("工具")
        assertTrue(texts(activity).containsAll(listOf("健康", "50%", "32.5℃", "4.1V", "10小时10分钟", "充电中")))
        assertTrue(activity.findViewById<WaveView>(R.id.waveView).isAnimating)

        tap(activity, "熄屏")
        // The timeout is in milliseconds in Settings but in seconds in preferences: 60000 versus
        // 60.
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(60, SpHelper.getInt("HOME_LOCK_TIME"))
        tap(activity, "亮度")
        // The default of -1 makes the assert fail if the tap stored nothing.
        assertEquals(0f, SpHelper.getFloat("HOME_BRIGHTNESS", -1f))

        val bar = activity.findViewById<SeekBar>(R.id.brightnessProgress)
        val listener = shadowOf(bar).onSeekBarChangeListener
        // The listener is driven by hand because setting progress alone reports no user change;
        // fromUser true mimics a drag.
        listener.onStartTrackingTouch(bar)
        bar.progress = 128
        listener.onProgressChanged(bar, 128, true)
        // Progress 128 must reach Settings as 127, and the label must read 50%.
        assertEquals(127, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertTrue("50%" in texts(activity))

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // The toggle's shown state is the selected flag of the icon background two levels above
        // the label.
        fun bluetoothShownOn() = (find(activity.window.decorView, "蓝牙")!!.parent.parent as View).findViewById<View>(R.id.view_icon_bg).isSelected
        val bluetooth = BluetoothAdapter.getDefaultAdapter()
        tap(activity, "蓝牙")
        assertTrue(bluetooth.isEnabled && bluetoothShownOn())
        tap(activity, "蓝牙")
        // A second tap must turn off both the adapter and the icon.
        assertFalse(bluetooth.isEnabled || bluetoothShownOn())
    }

    @Test
    fun toolHomeOpensOnAPhoneWithoutBluetooth() {
        // Without support the default adapter is null, and the page must still list its tools.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val activity = home("工具")
        assertTrue(texts(activity).containsAll(listOf("蓝牙", "手电筒")))
    }

    @Test
    fun choosingAModeAppliesItsSettingsAndMovesTheCheck() {
        allowWriteSettings(true)
        val activity = home("模式")
        tap(activity, "睡眠模式")
        tap(activity, "立即开启")
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        // Sleep mode sits at index 1, so the stored position and the only selected check are both
        // at 1.
        assertEquals(1, SpHelper.getInt("SELECT_MODEL_POSITION", -1))
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast())
        val list = activity.findViewById<ViewGroup>(R.id.rvSelectModel)
        assertEquals(listOf(false, true, false, false),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.check_icon).isSelected })
    }

    @Test
    fun userPageShowsTheServersListAndOpensItsItems() {
        val activity = home("我的")
        waitFor(activity, "注销账户")
        // single fails unless the server holds exactly one user, whose nickname the page must
        // show.
        val user = StubServer.state.users.values.single()
        assertTrue(texts(activity).containsAll(listOf(user.nickname, "关于我们", "用户协议", "隐私政策", "版本检测")))
        // The page saves the server's base address plus page/logout under the key 注销.
        assertEquals(StubServer.start() + "page/logout", SpHelper.getString("注销"))
        tap(activity, "用户协议")
        // The agreement row starts an activity whose Url extra is the server's page/agreement
        // address.
        assertEquals(StubServer.start() + "page/agreement", shadowOf(activity).nextStartedActivity.getStringExtra("Url"))
    }

    @Test
    fun versionCheckShowsTheUpdateOnlyWhenTheServerHasAnotherVersion() {
        val activity = home("我的")
        waitFor(activity, "版本检测")
        tap(activity, "版本检测")
        waitFor(activity, "当前已是最新版本")
        tap(activity, "知道了")
        // Raising latestVersion to 2 makes the next check offer an update, and the up-to-date text
        // must be gone.
        StubServer.state.config.latestVersion = 2
        tap(activity, "版本检测")
        waitFor(activity, "发现新版本")
        assertFalse("当前已是最新版本" in texts(activity))
    }

    @Test
    fun aboutUsShowsTheVersionAndOpensThisAppsSettings() {
        // Set before the config reload so that the about page shows this record number.
        StubServer.state.config.recordNumber = "京ICP备00000001号"
        var loaded = false
        ConfigModel.instance.load { loaded = true }
        TestServer.idleUntil { loaded }
        val home = home("我的")
        waitFor(home, "关于我们")
        tap(home, "关于我们")
        val about = next(home)
        assertTrue(texts(about).containsAll(listOf("关于我们", "V1.0.0", "京ICP备00000001号")))
        // The privacy entry asks for confirmation, then opens this app's details screen in system
        // settings.
        tap(about, "隐私设置")
        tap(about, "确定")
        val settings = shadowOf(about).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun accountCancellationLogsOutClearsTheDataAndExits() {
        val home = home("我的")
        waitFor(home, "注销账户")
        tap(home, "注销账户")
        val page = next(home)
        // The cancellation page loads the saved address, and its button stays disabled until the
        // notice is agreed to.
        assertEquals(SpHelper.getString("注销"), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertFalse(page.findViewById<View>(R.id.tvClearUser).isEnabled)
        tap(page, "我已阅读并同意注销须知")
        tap(page, "申请注销")
        tap(page, "确认注销")
        waitFor(page, "注销成功")
        assertTrue(StubServer.state.users.isEmpty())
        tap(page, "确定")
        assertEquals("注销成功，退出App", ShadowToast.getTextOfLatestToast())
        // Exiting clears the saved address and finishes both the page and the home activity.
        assertEquals("", SpHelper.getString("注销"))
        assertTrue(page.isFinishing && home.isFinishing)
    }

    @Test
    fun theSixLooseDialogsShowSaveTheChoiceAndCallBack() {
        val activity = home("我的")
        val calls = mutableListOf<Any>()
        // Shows a popup through XPopup and idles so it finishes appearing.
        fun show(dialog: BasePopupView) {
            XPopup.Builder(activity).asCustom(dialog).show()
            idle()
        }
        // Selects the picker item with this text and idles so the dialog sees the change.
        fun pick(id: Int, text: String) {
            activity.window.decorView.findViewById<TextPickerView>(id).selectedItem(text)
            idle()
        }
        show(SelectLightDialog(activity) { calls += "light" })
        pick(R.id.textPickerView, "37%")
        tap(activity, "确定")
        // 37% is stored both as the int 37 and as its text.
        assertEquals(37, SpHelper.getInt("SELECT_NOW_LIGHT_INT"))
        assertEquals("37%", SpHelper.getString("SELECT_NOW_LIGHT_TEXT"))
        show(SelectLockScreenDialog(activity) { calls += "lock" })
        pick(R.id.textPickerView, "2分钟")
        tap(activity, "确定")
        assertEquals("2分钟", SpHelper.getString("SELECT_NOW_LOCK_SCREEN_TEXT"))
        // The items keep their surrounding spaces, but the callback must hand back the chosen item
        // trimmed, as 10分钟.
        show(SelectMusicKeepTimeDialog(activity, arrayOf(" 10分钟 ", "20分钟"), "20分钟") { calls += it })
        pick(R.id.musicTimeTpv, " 10分钟 ")
        tap(activity, "确定")
        val text = SelectTextDialog(activity, "性别", "女", listOf("男", "女")) { calls += it }
        show(text)
        assertTrue("性别" in texts(activity))
        // Choosing 男 must call back with its index 0 in the list.
        text.setSelectItem("男")
        idle()
        tap(activity, "确定")
        show(RequestWriteSettingsDialog(activity) { calls += "write" })
        tap(activity, "开启")
        SettingPermissionDialog(activity) { calls += "permission" }.show()
        idle()
        tap(activity, "开启")
        // Each dialog called back exactly once, in the order it was shown.
        assertEquals(listOf<Any>("light", "lock", "10分钟", 0, "write", "permission"), calls)
    }

    @Test
    fun permissionRequestAnswersAfterTheUsersChoice() {
        // Denied first, so the request must go through the hint dialog.
        allowWriteSettings(false)
        val activity = home("我的")
        val answers = mutableListOf<String>()
        val ask = { PermissionUtil.requestPermission(activity, Manifest.permission.WRITE_SETTINGS, { answers += "success" }, { answers += "fail" }) }
        fun hint() = ShadowDialog.getLatestDialog()
        ask()
        idle()
        // Cancelling the hint answers fail without opening settings.
        hint().findViewById<View>(R.id.tv_cancel).performClick()
        idle()
        assertEquals(listOf("fail"), answers)
        ask()
        idle()
        hint().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        // Confirming starts the write-settings screen for a result; once the permission is
        // allowed, returning RESULT_OK makes the request answer success.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)
        allowWriteSettings(true)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(listOf("fail", "success"), answers)
    }
}
