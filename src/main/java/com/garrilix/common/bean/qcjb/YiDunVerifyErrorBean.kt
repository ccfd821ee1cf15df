/*
 * The nested Result pairs the used-up flag with its display text, and both stay null when absent.
 */
package com.garrilix.common.bean.qcjb

/**
 * 易盾验证码校验失败：次数用尽时 captcha_verify_out 为 true
 */
class YiDunVerifyErrorBean {
    class Result {
        var captcha_verify_out: Boolean? = null
        var captcha_verify_out_text: String? = null
    }
}
