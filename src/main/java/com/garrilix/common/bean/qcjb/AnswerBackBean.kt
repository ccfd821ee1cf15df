/*
 * The data lives in the nested Outres. Its tip_obj starts as an empty Tip_obj rather than null.
 */
package com.garrilix.common.bean.qcjb

/**
 * 答题退出挽留
 */
class AnswerBackBean {
    class Outres {
        var p: Int = 0
        var tip_obj: Tip_obj = Tip_obj()

        class Tip_obj {
            var title_msg: String? = null
            var title_msg_sub: String? = null
        }
    }
}
