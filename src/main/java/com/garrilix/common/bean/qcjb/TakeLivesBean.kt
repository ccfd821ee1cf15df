/*
 * The nested Result holds the lives count, a nullable Int that stays null unless set.
 */
package com.garrilix.common.bean.qcjb

/**
 * 免费领体力
 */
class TakeLivesBean {
    class Result {
        var lives: Int? = null
    }
}
