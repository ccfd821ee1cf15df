/*
 * A scrolling column for the home step page that holds a user text, an entry list and a task list,
 * each refilled by its own setter. Callers push data in. The view keeps the last user info and
 * header task list so other code can read them back through getUserInfo and getHeaderTask. Task
 * buttons don't call back to the owner: a tap posts a RecordTaskEvent on the default EventBus for
 * any subscriber.
 */
package com.garrilix.walk.home.view

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.event.RecordTaskEvent
import org.greenrobot.eventbus.EventBus

/**
 * 首页计步页：步数、金币与余额，入口（签到、头部任务等），任务列表（点击发 RecordTaskEvent）
 */
class HomeStepView(context: Context) : ScrollView(context) {

    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val userText = TextView(context)
    private val entries = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val taskList = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var userInfo: NewHomeMainUserInfo? = null
    private var headerTasks: List<MainHeaderTaskBean> = emptyList()

    init {
        content.addView(userText)
        content.addView(entries)
        content.addView(TextView(context).apply { text = "每日任务" })
        content.addView(taskList)
        // Only content is added, because a ScrollView takes a single direct child.
        addView(content)
    }

    fun getUserInfo() = userInfo

    fun setUserInfo(info: NewHomeMainUserInfo?) {
        userInfo = info
        // userInfo is stored first, so getUserInfo returns even a null or dataless value. In that
        // case the text stays as it was.
        val data = info?.getData() ?: return
        userText.text = "今日步数 ${data.getSteps()} 步\n金币 ${data.getGold()}\n余额 ${data.getMoney()} 元"
    }

    /** 头部任务：type 为 random（随机提现）或 rta（支付宝提现） */
    fun getHeaderTask(type: String) = headerTasks.firstOrNull { it.getType() == type }

    fun setHeaderTasks(tasks: List<MainHeaderTaskBean>?) {
        // A null list becomes empty, so getHeaderTask then returns null for every type.
        headerTasks = tasks ?: emptyList()
    }

    /** 入口：文字与点击 */
    fun setEntries(items: List<Pair<String, () -> Unit>>) {
        // Clearing first makes each call replace the entries instead of appending to them.
        entries.removeAllViews()
        items.forEach { (label, action) -> entries.addView(button(label) { action() }) }
    }

    fun setTasks(tasks: List<HomeTask.DataBean.ListBean>?) {
        taskList.removeAllViews()
        tasks?.forEach { task ->
            taskList.addView(button(task.getTitle() ?: "") {
                // Each button captures its own task, so the event carries the tapped row with its
                // is_withdraw and is_double values.
                EventBus.getDefault().post(RecordTaskEvent(task, task.getIs_withdraw(), task.getIs_double()))
            })
        }
    }

    private fun button(label: String, onClick: () -> Unit) = Button(context).apply {
        text = label
        setOnClickListener { onClick() }
    }
}
