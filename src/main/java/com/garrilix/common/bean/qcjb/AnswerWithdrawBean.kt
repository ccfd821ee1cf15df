/*
 * Wallet data sits in the nested Result. Every field there is nullable and defaults to null, so a
 * value that never arrives stays null and each reader must handle that case. The withdraw tiers
 * hang below it in level_withdraw.rule_list.
 */
package com.garrilix.common.bean.qcjb

/**
 * 钱包：余额与提现档位
 */
class AnswerWithdrawBean {
    class Result {
        var money: String? = null
        var level_withdraw: Level_withdraw? = null
        /**
         * Nullable Boolean, so null means "not given" and is distinct from false; the same holds
         * for bind_zfb.
         */
        var bind_wx: Boolean? = null
        var bind_zfb: Boolean? = null
        /** 1 须报名千元闯关，2 已报名 */
        var bmCgStatus: Int? = null
        var lives: Int? = null
        /** 今日还可看视频领体力的次数 */
        var video_day_num: Int? = null
        var ctivity_rules_link: String? = null

        class Level_withdraw {
            var title: String? = null
            var desc: String? = null
            /**
             * The list keeps the order it is filled in, and it is null rather than empty when
             * absent.
             */
            var rule_list: MutableList<Rule_list>? = null
        }

        /** 提现档位：withdraw_status 1 去答题，2 可提现 */
        class Rule_list {
            var money: String? = null
            var withdraw_status: Int? = null
            var withdraw_id: Int? = null
            var is_verify_phone: Int? = null
            var is_verify_captcha: Boolean? = null
            var captcha_id: String? = null
            var verify_mode: String? = null
            /** 1 须先看激励视频 */
            var jlsp_num: Int? = null
        }
    }
}
