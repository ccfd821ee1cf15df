package com.garrilix.walk.home.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment
import com.gallalor.qccd.ui.fragment.ToolMainFragment
import com.gallalor.qccd.ui.fragment.ToolSelectModelFragment
import com.gallalor.qccd.ui.fragment.ToolUserFragment
import com.garrilix.walk.R
import com.garrilix.walk.utils.TaskDispatcher
import com.garrilix.walk.redenveloprain.fragment.RedHomeFragment

/** The main page: the root screens as bottom tabs, one shown at a time. */
class HomeActivity : AppCompatActivity() {

    /** The tabs: label and the screen it shows. */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
        "红包雨" to { RedHomeFragment() },
        "钱包" to { UserWalletFragment() },
        "工具" to { ToolMainFragment() },
        "模式" to { ToolSelectModelFragment() },
        "我的" to { ToolUserFragment() },
    )

    private val fragments = HashMap<Int, Fragment>()
    var currentTab = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val bar = findViewById<LinearLayout>(R.id.home_tabs)
        tabs.forEachIndexed { index, (label, _) ->
            bar.addView(TextView(this).apply {
                text = label
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) selectTab(0)
    }

    fun selectTab(index: Int) {
        if (index == currentTab || index !in tabs.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments[currentTab]?.let { transaction.hide(it) }
        val fragment = fragments[index]
        if (fragment == null) {
            fragments[index] = tabs[index].second().also { transaction.add(R.id.home_container, it) }
        } else {
            transaction.show(fragment)
        }
        transaction.commitNow()
        val bar = findViewById<LinearLayout>(R.id.home_tabs)
        for (i in 0 until bar.childCount) bar.getChildAt(i).isSelected = i == index
        currentTab = index
    }

    /** 弹窗以本页申请的日历权限（39321）交给 TaskDispatcher */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == TaskDispatcher.TASK_SIGN_REMIND) TaskDispatcher.onPermissionsResult(this, null, grantResults)
    }

    companion object {
        /** 4 while the home page shows one of its queued dialogs, 0 otherwise. */
        @JvmStatic
        var dialogState: Int = 0

        @JvmStatic
        var isFirstLoad: Boolean = true
    }
}
