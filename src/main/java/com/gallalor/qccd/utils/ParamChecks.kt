package com.gallalor.qccd.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

/** Checks before the tool writes system settings. */
object ParamChecks {

    /** The app may write system settings (always below Android 6). */
    fun canWriteSettings(context: Context?): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context != null && Settings.System.canWrite(context))

    fun checkWriteSettings(context: Context): Boolean = canWriteSettings(context)
}
