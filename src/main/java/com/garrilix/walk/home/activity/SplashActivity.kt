/*
 * Routes the app launch: it waits for ConfigModel, then opens home or login based on a saved
 * preference flag, and finishes itself so that back does not return here.
 */
package com.garrilix.walk.home.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.model.ConfigModel
import unnamed.SpHelper

/**
 * 启动页：等到本次启动的配置取到（成功与否），登录页显示过就进首页，否则进登录页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If this launch's config is already fetched, open at once; otherwise wait for load's
        // callback.
        if (ConfigModel.instance.newConfig) open() else ConfigModel.instance.load { open() }
    }

    private fun open() {
        // The config callback may arrive after the user has left; a finishing activity starts
        // nothing.
        if (isFinishing) return
        val page = if (SpHelper.getBoolean("KEY_IS_JUMP_LOGIN_PAGE")) HomeActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, page))
        finish()
    }
}
