/*
 * A challenge screen built in code: a title, and a button that asks the server to pass the level
 * and then shows the cash-packet popup with the returned bean. Pressing back does not close the
 * page straight away. It first requests the retention content and shows the back dialog. The page
 * finishes only when that dialog reports "finish", or when the request fails.
 */
package com.garrilix.answer.mvvm.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.answer.mvvm.ui.dialog.AnswerBackDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerCashPacketDialog
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestAnswerBack
import com.garrilix.common.network.requestAnswerPass
import com.lxj.xpopup.XPopup
import unnamed.RequestCallback
import unnamed.SuccessCallback

/**
 * 千元答题闯关
 */
class AnswerQYActivity : AppCompatActivity() {

    /**
     * The request handle is made once for each activity instance, from this activity, when the
     * object is constructed.
     */
    private val network = NetworkRequest.from(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply {
                text = "千元答题闯关"
                gravity = Gravity.CENTER
            })
            addView(Button(context).apply {
                text = "闯过本关"
                setOnClickListener { passLevel() }
            })
        })
    }

    /** 过关：服务器加金币并回答本关红包，弹红包弹窗，收下后仍在本页 */
    private fun passLevel() = network.requestAnswerPass(SuccessCallback { bean ->
        XPopup.Builder(this).asCustom(AnswerCashPacketDialog(this, bean) {}).show()
    })

    /** 返回：按服务器的挽留内容弹窗，回答 "finish" 才关闭本页；请求失败时直接关闭 */
    override fun onBackPressed() {
        // The back press is not passed on to the default handler, so closing happens only through
        // the finish() calls in these callbacks.
        network.requestAnswerBack(RequestCallback({ bean ->
            XPopup.Builder(this).asCustom(AnswerBackDialog(this, bean!!) { if (it == "finish") finish() }).show()
        }, { finish() }))
    }
}
