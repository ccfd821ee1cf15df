/*
 * Hosts RedHomeFragment directly in the window's content view.
 */
package com.garrilix.walk.plays.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.walk.redenveloprain.fragment.RedHomeFragment

/**
 * 抢红包玩法页：红包雨首页，返回时关闭
 */
class RedEnvelopesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, RedHomeFragment()).commit()
        }
    }
}
