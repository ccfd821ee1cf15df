package com.gallalor.qccd.utils

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.app.AppConfig

/**
 *  系统设置：亮度、熄屏、声音、WiFi、蓝牙、音量
 *  Writes to system settings ask for write-settings first when it is not granted.
 */
@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
object SettingUtil {

    private val audioManager: AudioManager
        get() = AppConfig.mApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** [brightness] in percent, -1 for automatic. */
    fun setBrightness(activity: AppCompatActivity, brightness: Float, onDone: () -> Unit) = withWriteSettings(activity) {
        if (brightness < 0) {
            ScreenBrightnessUtil.setAutoBrightness(true, activity)
        } else {
            ScreenBrightnessUtil.setBrightness(activity, brightness)
        }
        onDone()
    }

    fun setScreenOffTime(activity: AppCompatActivity, timeoutMs: Int, onDone: () -> Unit) = withWriteSettings(activity) {
        SleepTimerUtil.start(activity, timeoutMs)
        onDone()
    }

    /** 声音关闭：振动模式 */
    fun closeVoice() = setVoiceMode(2)

    /** 1 静音, 2 振动, 3 响铃 */
    fun setVoiceMode(mode: Int) {
        audioManager.ringerMode = mode - 1
    }

    /** From Android 10 on, apps can't switch WiFi: the WiFi panel opens instead. */
    fun setWifi(activity: AppCompatActivity, enable: Boolean, onDone: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.startActivity(Intent(Settings.Panel.ACTION_WIFI))
        } else {
            (activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = enable
        }
        onDone()
    }

    fun isWifiOn(context: Context?): Boolean =
        (context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.isWifiEnabled == true

    fun turnOnBluetooth(activity: AppCompatActivity, onSuccess: () -> Unit, onDenied: () -> Unit) =
        withBluetooth(activity, onDenied) {
            BluetoothAdapter.getDefaultAdapter()?.enable()
            onSuccess()
        }

    fun turnOffBluetooth(activity: AppCompatActivity, onSuccess: () -> Unit, onDenied: () -> Unit) =
        withBluetooth(activity, onDenied) {
            BluetoothAdapter.getDefaultAdapter()?.disable()
            onSuccess()
        }

    fun setVolume(volume: Int) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }

    fun currentVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    fun maxVolume(): Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /** Brightness follows the light sensor again. */
    fun applyBrightness() {
        ScreenBrightnessUtil.setAutoBrightness(true, AppConfig.mApp)
    }

    /** The modes' saving default: the screen does not rotate by itself. */
    fun applyDefault(activity: AppCompatActivity) {
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
    }

    /** The screen as at first use: it rotates with the phone. */
    fun applyScreen(activity: AppCompatActivity) {
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
    }

    /** The ringer sounds again. */
    fun restore() = setVoiceMode(3)

    private fun withWriteSettings(activity: AppCompatActivity, block: () -> Unit) {
        if (ParamChecks.canWriteSettings(activity)) {
            block()
        } else {
            PermissionUtil.requestPermission(activity, Manifest.permission.WRITE_SETTINGS, block)
        }
    }

    private fun withBluetooth(activity: AppCompatActivity, onDenied: () -> Unit, block: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionUtil.requestPermission(activity, Manifest.permission.BLUETOOTH_CONNECT, block, onDenied)
        } else {
            block()
        }
    }
}
