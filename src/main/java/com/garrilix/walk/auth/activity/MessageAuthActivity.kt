/*
 * Verifies a phone number by SMS code: one button requests a code and another submits the phone
 * and code. On success, an event carrying the launcher's position extra is posted before the
 * screen closes. Failures from either request are shown as toasts and leave the screen open.
 */
package com.garrilix.walk.auth.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.event.CloseMessageAuthEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestSendSmsCode
import com.garrilix.common.network.requestVerifySmsCode
import com.garrilix.walk.R
import org.greenrobot.eventbus.EventBus
import unnamed.RequestCallback

/**
 * 短信认证手机号：认证成功后发出 UserVerityEvent（带发起页面的 position）并关闭，点关闭时发出 CloseMessageAuthEvent
 */
class MessageAuthActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_auth)
        // Read once and passed through unchanged; it is null when the launcher set no extra.
        val position = intent.getStringExtra("position")
        val etPhone = findViewById<EditText>(R.id.et_phone)
        val etCode = findViewById<EditText>(R.id.et_code)
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            // Only this button posts the close event; other ways of leaving the screen post
            // nothing.
            EventBus.getDefault().post(CloseMessageAuthEvent(true))
            finish()
        }
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            // Sends the phone text as typed; no format check happens here.
            NetworkRequest.from(this).requestSendSmsCode(etPhone.text.toString(), RequestCallback({
                ToastHelper.show("验证码已发送")
            }, { ToastHelper.show(it) }))
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            NetworkRequest.from(this).requestVerifySmsCode(etPhone.text.toString(), etCode.text.toString(), RequestCallback({
                ToastHelper.show("手机号认证成功")
                EventBus.getDefault().post(UserVerityEvent(true, position))
                finish()
            }, { ToastHelper.show(it) }))
        }
    }
}
