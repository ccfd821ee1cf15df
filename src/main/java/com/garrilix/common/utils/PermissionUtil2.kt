/*
 * Every gate method returns the negation of the single isBlocked flag, so setting it shuts all
 * twelve at once; there is no per-gate state. hasPermission ignores the flag and asks the system
 * about READ_PHONE_STATE on every call. isAdCached only ever moves from false to true.
 */
package com.garrilix.common.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.garrilix.common.app.AppConfig

/**
 * App-wide gates: whether a page may show a dialog, take a tap or ask for something now.
 * A gate is shut while [isBlocked] is set; in normal use all are open.
 */
object PermissionUtil2 {

    /** Shuts every gate, e.g. while the app must not disturb the user. */
    @JvmStatic
    var isBlocked = false

    /** An interstitial video has been cached at least once. */
    @JvmStatic
    var isAdCached = false
        /**
         * The setter is private, so cacheAdSuccess is the only writer and nothing resets the flag.
         */
        private set

    fun isGranted(): Boolean = !isBlocked

    fun check(): Boolean = !isBlocked

    fun canRequest(): Boolean = !isBlocked

    /**
     * Returns the flag only; no system permission dialog is shown from here.
     */
    fun requestWritePermission(): Boolean = !isBlocked

    fun canShowGoldDialog(): Boolean = !isBlocked

    fun canShowHintDialog(): Boolean = !isBlocked

    fun canShowRedDialog(): Boolean = !isBlocked

    fun canShowGuideDialog(): Boolean = !isBlocked

    fun canShowRedPackAnswer(): Boolean = !isBlocked

    fun canShowSignGold(): Boolean = !isBlocked

    fun canLoadOnVisible(): Boolean = !isBlocked

    fun canClickPowerReward(): Boolean = !isBlocked

    /** The phone-state permission that device checks need is granted. */
    fun hasPermission(): Boolean = ContextCompat.checkSelfPermission(
        AppConfig.context, Manifest.permission.READ_PHONE_STATE
    ) == PackageManager.PERMISSION_GRANTED

    fun cacheAdSuccess() {
        isAdCached = true
    }
}
