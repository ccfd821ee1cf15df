/*
 * The nested Result holds a nullable Boolean, so a missing result (null) is distinct from false.
 */
package com.garrilix.common.bean.qcjb

/**
 * 易盾验证码二次校验结果
 */
class YiDunVerifyBean {
    class Result {
        var result: Boolean? = null
    }
}
