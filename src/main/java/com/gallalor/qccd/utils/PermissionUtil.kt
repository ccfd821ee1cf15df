/*
 * Wraps PermissionX so callers get one success or one fail callback per request. While the request
 * runs, a hint dialog asks the user to grant the denied permissions. The outcome is
 * all-or-nothing: fail runs unless every permission was granted.
 */
package com.gallalor.qccd.utils

import androidx.fragment.app.FragmentActivity
import com.gallalor.qccd.ui.dialog.ToolPermissionHintDialog
import com.garrilix.common.utils.ToastUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope

object PermissionUtil {

    private fun showSettingsHint(scope: ExplainScope, deniedList: List<String>) {
        // PermissionX calls this when denied permissions need an explanation; choosing the
        // positive button asks for them again.
        scope.showRequestReasonDialog(
            ToolPermissionHintDialog(
                "提示",
                "修改系统设置需要开启相关权限，快去开启吧！",
                "取消",
                "开启",
                deniedList
            )
        )
    }

    /**
     * 权限请求统一回调方法
     */
    private fun onPermissionResult(
        success: () -> Unit,
        fail: () -> Unit,
        isAllGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        // Only the all-granted flag decides the outcome; a partial grant such as one of two
        // permissions still runs fail.
        if (isAllGranted) {
            success.invoke()
        } else {
            fail.invoke()
        }
    }

    /**
     * 申请权限列表
     */
    fun requestPermissions(
        activity: FragmentActivity,
        permissionList: List<String>,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        PermissionX.init(activity)
            .permissions(permissionList)
            .onExplainRequestReason { scope, deniedList ->
                showSettingsHint(scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onPermissionResult(success, fail, allGranted, grantedList, deniedList)
            }
    }

    /**
     * 申请权限
     */
    fun requestPermission(
        activity: FragmentActivity,
        permission: String,
        success: () -> Unit = {},
        fail: () -> Unit = { ToastUtil.show("需要授权才可使用相关功能") }
    ) {
        // With the default fail, a denial shows a toast telling the user that authorization is
        // needed.
        requestPermissions(activity, listOf(permission), success, fail)
    }
}
