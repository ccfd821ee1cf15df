/*
 * Both counts sit in the nested Result as nullable Ints and stay null when not supplied.
 */
package com.garrilix.common.bean.qcjb

/** 每日任务完成状态 */
class DailyTaskResultBean {

    class Result {
        /** 今日已完成的红包雨场次 */
        var rain_num: Int? = null

        /** 今日红包雨任务需要的场次 */
        var target_num: Int? = null
    }
}
