/*
 * Both fields are nullable and default to null, so callers must check shengYuNum and taskList
 * before using them.
 */
package com.garrilix.common.bean

/** 红包雨首页信息 */
class RedHomeInfoBean {
    /** 剩余红包雨次数 */
    var shengYuNum: Int? = null

    /** 看视频领次数的任务，今日已领完时为空 */
    var taskList: TaskList? = null

    class TaskList {
        /** 任务标题（HTML） */
        var textOne: String? = null

        /** 任务内容 */
        var textTwo: String? = null
    }
}
