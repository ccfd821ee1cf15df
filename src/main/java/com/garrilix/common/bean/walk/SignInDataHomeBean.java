/*
 * Seven-day sign-in data for the home page: an overall finish flag, an Alipay binding flag and one
 * DailyGold per day. Each DailyGold mixes fields filled from outside with two transient fields,
 * today and itemType, that a caller sets for the list; Java serialization skips transient fields.
 * The boxed Boolean, Integer and Float fields are null when absent, so unboxing them needs a null
 * check first.
 */
package com.garrilix.common.bean.walk;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页七日签到数据
 */
public class SignInDataHomeBean {
    /** 本轮七天已签完 */
    private Boolean signed_finish;
    /** 已绑定支付宝 */
    private Boolean bind_ali;
    /**
     * Starts empty, so with no days supplied the list is empty rather than null. getDaily_gold
     * hands out this same list object.
     */
    private List<DailyGold> daily_gold = new ArrayList<>();

    public Boolean getSigned_finish() { return signed_finish; }

    public Boolean getBind_ali() { return bind_ali; }

    public void setBind_ali(Boolean bind_ali) { this.bind_ali = bind_ali; }

    public List<DailyGold> getDaily_gold() { return daily_gold; }

    /** 一天的签到奖励 */
    public static class DailyGold {
        /** 今天 */
        public boolean is_today;
        /** 第几天 */
        private int day;
        /** 1：已签到 */
        private int is_signed;
        /** 大于 0：先看视频再签到 */
        private Integer jlsp_num;
        /** 提现金额（元） */
        private Float money;
        /**
         * type and withdraw_id have no values defined in this class and are passed through as
         * received.
         */
        private String type;
        private Integer withdraw_id;
        /**
         * Boxed Booleans: null means "not given" and is distinct from false, and unboxing null in
         * a condition throws.
         */
        private Boolean is_verify_phone;
        private Boolean is_verify_captcha;
        private String captcha_id;
        private String verify_mode;
        /** 今天是第几天，给列表用 */
        private transient int today;
        /** 0：普通格子，1：最后一天 */
        private transient int itemType;

        public boolean is_today() { return is_today; }

        public int getDay() { return day; }

        public int getIs_signed() { return is_signed; }

        public void setIs_signed(int is_signed) { this.is_signed = is_signed; }

        public Integer getJlsp_num() { return jlsp_num; }

        public void setJlsp_num(Integer jlsp_num) { this.jlsp_num = jlsp_num; }

        /**
         * A Float, so a missing amount is null, and an amount of 1.5 yuan arrives as 1.5f;
         * formatting is left to the reader.
         */
        public Float getMoney() { return money; }

        public String getType() { return type; }

        public Integer getWithdraw_id() { return withdraw_id; }

        public Boolean getIs_verify_phone() { return is_verify_phone; }

        public void setIs_verify_phone(Boolean is_verify_phone) { this.is_verify_phone = is_verify_phone; }

        public Boolean getIs_verify_captcha() { return is_verify_captcha; }

        public void setIs_verify_captcha(Boolean is_verify_captcha) { this.is_verify_captcha = is_verify_captcha; }

        public String getCaptcha_id() { return captcha_id; }

        public String getVerify_mode() { return verify_mode; }

        public int getToday() { return today; }

        /**
         * Filled in by the caller for the list. For example, if today is day 3, every item gets 3,
         * so a cell can compare it with getDay.
         */
        public void setToday(int today) { this.today = today; }

        public int getItemType() { return itemType; }

        /**
         * For example, in a seven-day list the items for days 1 to 6 get 0 and the day-7 item gets
         * 1.
         */
        public void setItemType(int itemType) { this.itemType = itemType; }
    }
}
