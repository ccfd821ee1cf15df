/*
 * Typed reads and writes to the private preferences file app_sp, fetched from the app context on
 * every access. Writes use apply, so a read sees a new value at once while it is saved to disk in
 * the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garrilix.common.app.AppConfig

/**
 * 本地存储（SharedPreferences）
 */
object SpHelper {

    private val sp: SharedPreferences
        get() = AppConfig.context.getSharedPreferences("app_sp", Context.MODE_PRIVATE)

    /**
     * Each default is returned when the key is absent; reading a key that was stored with another
     * type throws ClassCastException.
     */
    @JvmStatic
    fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

    @JvmStatic
    fun getInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

    @JvmStatic
    fun getLong(key: String, default: Long = 0L): Long = sp.getLong(key, default)

    @JvmStatic
    fun getFloat(key: String, default: Float = 0f): Float = sp.getFloat(key, default)

    /**
     * A stored null falls back to the default, so callers never get null.
     */
    @JvmStatic
    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    @JvmStatic
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    @JvmStatic
    fun putFloat(key: String, value: Float) = sp.edit().putFloat(key, value).apply()

    @JvmStatic
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    /** 按值的类型存 */
    @JvmStatic
    fun put(key: String, value: Any) = when (value) {
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        else -> putString(key, value.toString())
    }

    @JvmStatic
    fun clear() = sp.edit().clear().apply()
}
