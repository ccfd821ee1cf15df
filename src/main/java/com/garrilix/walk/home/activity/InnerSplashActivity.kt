/*
 * Splash screen built in code that shows the launch source from KEY_FROM, or 0 when the extra is
 * absent, and closes on tap or after a delay.
 */
package com.garrilix.walk.home.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * 应用内的开屏页：显示开屏广告位，3 秒后或点击跳过时关闭；KEY_FROM 为打开它的位置
 */
class InnerSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = TextView(this).apply {
            text = "开屏广告（来源 ${intent.getIntExtra(KEY_FROM, 0)}）\n点击跳过"
            gravity = Gravity.CENTER
            setOnClickListener { finish() }
        }
        setContentView(view)
        // The delay is 3000 ms; both the timer and a tap end in finish.
        view.postDelayed({ finish() }, 3000)
    }

    companion object {
        const val KEY_FROM = "key_from"
    }
}
