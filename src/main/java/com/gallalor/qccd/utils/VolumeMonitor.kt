/*
 * Watches volume broadcasts and reports to one listener whether the music stream volume is zero or
 * not. register stores the listener and registers an inner receiver that reads the current volume
 * from AudioManager. unregisterReceiver removes it.
 */
package com.gallalor.qccd.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/**
 *  音量监听
 */

class VolumeMonitor(
    val context: Context
) {
    /**
     * Null when the service lookup does not return an AudioManager; the volume then reads as -1
     * and neither callback fires.
     */
    private var audioManager: AudioManager? =
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    private var receiver: VolumeReceiver? = null
    private var listener: VolumeChangeListener? = null

    interface VolumeChangeListener {
        fun onVolumeZero()
        fun onVolumeNonZero()
    }
    /**
     * Safe to call more than once: the receiver is cleared after the first unregister, so later
     * calls do nothing.
     */
    fun unregisterReceiver() {
        // 在适当的时机调用，例如在 onDestroy() 或 onPause() 中
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
        }
    }
    fun register(volumeChangeListener: VolumeChangeListener) {
        listener = volumeChangeListener
        // 注册广播接收器
        receiver = VolumeReceiver()
        val filter = IntentFilter().apply {
            addAction("android.media.VOLUME_CHANGED_ACTION")
        }
        receiver?.let {
            context.registerReceiver(it, filter)
        }
    }

    inner class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
                // Broadcasts for other streams, or with no stream extra (read as -1), are ignored.
                val volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                if (volumeType == AudioManager.STREAM_MUSIC) {
                    val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1
                    // The current volume is read again instead of taken from the intent; -1 falls
                    // through both branches.
                    when {
                        currentVolume > 0 -> listener?.onVolumeNonZero()
                        currentVolume == 0 -> listener?.onVolumeZero()
                    }
                }
            }
        }
    }
}
