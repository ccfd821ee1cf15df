package com.garrilix.walk.home.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.helper.CacheHomeDataUtil
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestMoneyWithdraw
import unnamed.RequestCallback

/**
 * 提现页：显示余额，提现到微信；从引导来（from_guide）并提现成功时以结果码 3 返回
 */
class AtmWithDrawActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val money = CacheHomeDataUtil.getHomeUserInfo()?.getData()?.getMoney() ?: "0"
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(this).apply { text = "可提现余额 ${money}元" })
        layout.addView(Button(this).apply {
            text = "立即提现"
            setOnClickListener { withdraw(money) }
        })
        setContentView(layout)
    }

    private fun withdraw(money: String) {
        NetworkRequest.from(this).requestMoneyWithdraw(money, "1", RequestCallback({
            ToastHelper.showToast("提现成功")
            if (intent.getBooleanExtra("from_guide", false)) setResult(3)
            finish()
        }, { ToastHelper.showToast(it) }))
    }
}
