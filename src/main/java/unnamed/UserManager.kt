/*
 * Resolves the current user: an id saved at login is preferred over the id in the loaded server
 * config. login saves the new id before reloading the config, so getUserId already returns it when
 * onLoaded runs.
 */
package unnamed

import com.garrilix.common.model.ConfigModel

/**
 * 当前用户：服务器配置里的用户数据（启动或登录时取到）。
 */
class UserManager private constructor() {

    /** 用户 id：登录时服务器回答的，否则配置里的；还没有用户时为空串 */
    fun getUserId(): String = SpHelper.getString(KEY_USER_ID).ifEmpty { ConfigModel.config.userData?.uid ?: "" }

    /** 登录后成为服务器回答的用户 [uid]：存下它，再为它取配置，取完调用 [onLoaded] */
    fun login(uid: String?, onLoaded: () -> Unit) {
        // A null or empty uid keeps the previously stored id, but the config is still reloaded.
        if (!uid.isNullOrEmpty()) SpHelper.putString(KEY_USER_ID, uid)
        ConfigModel.instance.load(onLoaded)
    }

    /** 显示的用户名 */
    fun getDisplayName(): String = ConfigModel.config.userData?.nickname ?: ""

    companion object {
        private const val KEY_USER_ID = "KEY_USER_ID"
        private val instance = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = instance
    }
}
