/*
 * Nested beans: HomeTask holds a DataBean, which holds a list of ListBean tasks. Only the two
 * verify flags on ListBean have setters, so they are the one part a caller can change after the
 * data is filled. Every other field keeps exactly what it was given.
 */
package com.garrilix.common.bean.walk;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页任务列表
 */
public class HomeTask {
    /**
     * Has no default, so getData returns null when nothing filled it.
     */
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Starts as an empty ArrayList, so if nothing replaces it, getList gives an empty list
         * rather than null. getList hands back this same list object, so changes a caller makes to
         * it show up here.
         */
        private List<ListBean> list = new ArrayList<>();

        public List<ListBean> getList() { return list; }

        /** 一个任务：rule_id 1 成语，2 视频，3 网页，4 红包；is_withdraw 为每日提现任务，is_double 为可翻倍 */
        public static class ListBean {
            private String title;
            private int rule_id;
            private int bmCgStatus;
            private int lives;
            private String url;
            /**
             * A primitive double, so a missing amount reads as 0.0 rather than null.
             */
            private double money;
            private boolean is_withdraw;
            private boolean is_double;
            /**
             * Primitive booleans: an absent flag reads as false. is_verify_phone and
             * is_verify_captcha are the only fields with setters.
             */
            private boolean is_verify_phone;
            private boolean is_verify_captcha;
            private String captcha_id;
            private String verify_mode;

            public String getTitle() { return title; }
            public int getRule_id() { return rule_id; }
            public int getBmCgStatus() { return bmCgStatus; }
            public int getLives() { return lives; }
            public String getUrl() { return url; }
            public double getMoney() { return money; }
            public boolean getIs_withdraw() { return is_withdraw; }
            public boolean getIs_double() { return is_double; }
            public boolean getIs_verify_phone() { return is_verify_phone; }
            public void setIs_verify_phone(boolean is_verify_phone) { this.is_verify_phone = is_verify_phone; }
            public boolean getIs_verify_captcha() { return is_verify_captcha; }
            public void setIs_verify_captcha(boolean is_verify_captcha) { this.is_verify_captcha = is_verify_captcha; }
            public String getCaptcha_id() { return captcha_id; }
            public String getVerify_mode() { return verify_mode; }
        }
    }
}
