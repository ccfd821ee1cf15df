package unnamed

import com.garrilix.common.model.ConfigModel

/**
 * 当前用户：服务器配置里的用户数据（启动或登录时取到）。
 */
class UserManager private constructor() {

    /** 用户 id，还没有用户时为空串 */
    fun getUserId(): String = ConfigModel.config.userData?.uid ?: ""

    /** 显示的用户名 */
    fun getDisplayName(): String = ConfigModel.config.userData?.nickname ?: ""

    companion object {
        private val instance = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = instance
    }
}
