/*
 * Reuses the sport red-packet dialog with a fixed title and its own video callback type.
 */
package com.garrilix.walk.dialog

/**
 * 零门槛红包：看完激励视频后发 YunDongEvent(taskId, true, POSITION_MONEY_RED)
 */
class NewLmkHongbaoDialogFragment : NewYunDongRedDialogFragment() {
    override val title = "零门槛红包"
    override val callbackType = 23000

    companion object {
        fun newInstance() = NewLmkHongbaoDialogFragment()
    }
}
