/*
 * Turns the torch on and off through camera2's CameraManager, always on the first camera id. setup
 * must run before any other call, because the lateinit fields are assigned only there. torchOn is
 * updated both by this object's own calls and by the torch callback, so it also follows changes
 * made elsewhere.
 */
package com.gallalor.qccd.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import com.garrilix.common.utils.ToastUtil

/**
 *  手电筒管理
 */
@SuppressLint("StaticFieldLeak")
object FlashlightManager : CameraManager.TorchCallback() {

    /**
     * Stores the application context so the singleton does not hold onto an activity.
     */
    private lateinit var mContext: Context
    private lateinit var cameraManager: CameraManager
    private var torchOn = false

    fun setup(context: Context) {
        mContext = context.applicationContext
        cameraManager = mContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // A null handler delivers callbacks on the calling thread's looper.
        cameraManager.registerTorchCallback(this, null)
    }

    fun isTorchOn(): Boolean = torchOn


    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
        super.onTorchModeChanged(cameraId, enabled)
        // Only changes on the first camera id update the flag; changes on other cameras are
        // ignored.
        if (cameraManager.cameraIdList[0] == cameraId) {
            torchOn = enabled
        }
    }

    fun turnOn() {
        if (!mContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            ToastUtil.show("无法开启手电筒")
            return
        }
        if (torchOn) return
        // Failures from setTorchMode are swallowed, and the flag changes only when the call
        // succeeds.
        runCatching {
            cameraManager.setTorchMode(cameraManager.cameraIdList[0], true)
            torchOn = true
        }
    }

    fun turnOff() {
        if (!torchOn) return
        runCatching {
            cameraManager.setTorchMode(cameraManager.cameraIdList[0], false)
            torchOn = false
        }
    }
}
