/*
 * Loads an image into an ImageView and stores the source in a view tag first. Resource ids show at
 * once. Strings are downloaded on a new thread, and the result is posted back only if the tag
 * still holds that same source.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.garrilix.walk.R
import java.net.URL

/**
 * 图片加载：资源 id 直接显示，网址在后台下载后显示
 */
object ImageLoader {

    @JvmStatic
    fun load(context: Context?, source: Any?, target: ImageView) {
        // Tagging before anything else lets a later call on the same view supersede an earlier
        // download.
        target.setTag(R.id.common_image_source, source)
        when (source) {
            is Int -> target.setImageResource(source)
            is String -> {
                // Clears the old picture while the download runs; a failed download leaves the
                // view empty.
                target.setImageDrawable(null)
                Thread {
                    val bitmap = try {
                        URL(source).openStream().use { BitmapFactory.decodeStream(it) }
                    } catch (e: Exception) {
                        null
                    }
                    target.post {
                        // 控件被复用时只显示最后一次请求的图片
                        if (bitmap != null && target.getTag(R.id.common_image_source) == source) {
                            target.setImageBitmap(bitmap)
                        }
                    }
                }.start()
            }
            else -> target.setImageDrawable(null)
        }
    }

    /** 圆角 8dp */
    @JvmStatic
    fun loadRounded(context: Context?, source: Any?, target: ImageView) {
        // A radius of 16px on an xhdpi screen; the outline takes the view's current size each time
        // it is computed.
        val radius = DimenUtil.dp(8f).toFloat()
        target.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        target.clipToOutline = true
        load(context, source, target)
    }
}
