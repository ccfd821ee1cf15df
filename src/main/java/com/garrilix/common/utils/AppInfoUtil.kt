/*
 * Reads this package's PackageInfo afresh on every call; getVersionName needs a caller's context
 * and returns empty text when versionName is null.
 */
package com.garrilix.common.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.garrilix.common.app.AppConfig

/** This app's version, as the manifest gives it. */
object AppInfoUtil {

    /**
     * Uses the app context and narrows the long version code to Int, keeping only its low 32 bits.
     */
    fun getVersionCode(): Int =
        PackageInfoCompat.getLongVersionCode(packageInfo(AppConfig.context)).toInt()

    fun getVersionName(context: Context): String = packageInfo(context).versionName ?: ""

    private fun packageInfo(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0)
}
