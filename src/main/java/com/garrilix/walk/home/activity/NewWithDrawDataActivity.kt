/*
 * Single-TextView page that fetches withdrawal records on create. It replaces the heading with
 * each record's string form on its own line, an empty-list message for null or empty data, or the
 * error text on failure.
 */
package com.garrilix.walk.home.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestWithdrawRecords
import unnamed.RequestCallback

/**
 * 提现记录：每条一行（金额与方式）
 */
class NewWithDrawDataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = TextView(this).apply { text = "提现记录" }
        setContentView(view)
        NetworkRequest.from(this).requestWithdrawRecords(RequestCallback({ list ->
            view.text = if (list.isNullOrEmpty()) "暂无提现记录" else list.joinToString("\n")
        }, { view.text = it }))
    }
}
