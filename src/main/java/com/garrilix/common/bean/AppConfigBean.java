/*
 * A plain data holder for the server's app config, with nested user data and ad settings. Only
 * rta_is_tx and is_show_zfb_sign_in have setters, so only those two can be changed on the loaded
 * object. The boxed types (Float, Integer, Map) stay null unless they are set, while primitives
 * fall back to false or 0.
 */
package com.garrilix.common.bean;

import java.util.Map;

/**
 * 服务器下发的应用配置，带当前用户的数据。
 */
public class AppConfigBean {

    /** RTA 目标新用户 */
    private boolean is_rta_target;
    /** RTA 提现已完成 */
    private boolean rta_is_tx;
    /** RTA 支付宝提现开关 */
    private boolean zfb_rta_switch;
    /** 登录页显示跳过 */
    private boolean jump_zfb_login;
    /** 显示支付宝登录提示 */
    private boolean is_show_zfb_sign_in;
    /** RTA 登录即得金额（元） */
    private Float rta_money;
    /** 用户协议 */
    private String protocol_url;
    /** 隐私政策 */
    private String conceal_url;
    /** 1：提供微信登录 */
    private int withdrawal_method_wx;
    /** 备案号 */
    private String app_record_number;
    /** 提现引导 */
    private boolean withdraw_guide;
    /** 新人红包开启中（关闭按钮延迟出现） */
    private boolean red_packet_open;
    /** 设备信息异常 */
    private boolean device_abnormal;
    /**
     * A null user is read by AppConfig.isVip as not vip.
     */
    private UserDataBean userData;
    private AdCddnList ad_cddn_list;
    /** 按键下发的广告开关（见 AdSwitchModel），0 为关 */
    private Map<String, Integer> ad_switch;

    public boolean isIs_rta_target() { return is_rta_target; }

    public boolean isRta_is_tx() { return rta_is_tx; }

    /**
     * This changes the loaded config object in place, so every later reader of the same object
     * sees the new value.
     */
    public void setRta_is_tx(boolean rta_is_tx) { this.rta_is_tx = rta_is_tx; }

    public boolean isZfb_rta_switch() { return zfb_rta_switch; }

    public boolean isJump_zfb_login() { return jump_zfb_login; }

    /**
     * This field has a setter but no getter in this class.
     */
    public void setIs_show_zfb_sign_in(boolean is_show_zfb_sign_in) { this.is_show_zfb_sign_in = is_show_zfb_sign_in; }

    public Float getRta_money() { return rta_money; }

    public String getProtocol_url() { return protocol_url; }

    public String getConceal_url() { return conceal_url; }

    public int getWithdrawal_method_wx() { return withdrawal_method_wx; }

    public String getApp_record_number() { return app_record_number; }

    public boolean isWithdraw_guide() { return withdraw_guide; }

    public boolean isRed_packet_open() { return red_packet_open; }

    public boolean isDevice_abnormal() { return device_abnormal; }

    public UserDataBean getUserData() { return userData; }

    public AdCddnList getAd_cddn_list() { return ad_cddn_list; }

    /**
     * Map.get gives null for an absent key, so a value has to be null-checked before it is unboxed
     * to int.
     */
    public Map<String, Integer> getAd_switch() { return ad_switch; }

    /** 当前用户 */
    public static class UserDataBean {
        private String uid;
        private String nickname;
        /** 新人红包金额（HTML） */
        private String money = "";
        /** 新人红包金额 */
        private String new_money_text;
        /** 新人红包自动领取倒计时（秒） */
        private int nuser_red_time;
        /** 1：新人红包自动领取 */
        private int nuserRedSwitch;
        private boolean bind_wx;
        /** 闯关报名：1 待报名，2 已报名 */
        private int bmCgStatus;
        private boolean is_vip;
        /** 还没领新人红包 */
        private boolean is_new_user;

        public String getUid() { return uid; }

        public String getNickname() { return nickname; }

        /**
         * money starts as an empty string rather than null, unlike the other strings in this
         * class.
         */
        public String getMoney() { return money; }

        public String getNew_money_text() { return new_money_text; }

        public int getNuser_red_time() { return nuser_red_time; }

        public int getNuserRedSwitch() { return nuserRedSwitch; }

        public boolean isBind_wx() { return bind_wx; }

        public int getBmCgStatus() { return bmCgStatus; }

        public boolean isIs_vip() { return is_vip; }

        public boolean isIs_new_user() { return is_new_user; }
    }

    /** 广告开关 */
    public static class AdCddnList {
        /** 签到提现弹窗广告：0 无，1 激励视频，2 激励广告，3 插屏 */
        private Integer cddn_ad_qdlxjtc;
        /** 关闭签到弹窗广告 */
        private Integer cddn_ad_gbqdtc;
        /** 离开红包雨首页插屏：1 每次启动一次，2 每次 */
        private Integer cddn_ad_cxshbyymfhsy;
        /**
         * All of these settings are Integer, so they are null whenever they are not set.
         */
        private Integer cddn_ad_cdymcqpgg;
        private Integer cddn_ad_ccxjdjymfhcdy;
        private Integer cddn_ad_ctchbqfhcdy;
        private Integer cddn_ad_cttchbymfhsy;
        private Integer cddn_ad_gbcdymljbtc;

        /**
         * In Java, comparing one of these getters with an int literal unboxes the value and throws
         * on null.
         */
        public Integer getCddn_ad_qdlxjtc() { return cddn_ad_qdlxjtc; }

        public Integer getCddn_ad_gbqdtc() { return cddn_ad_gbqdtc; }

        public Integer getCddn_ad_cxshbyymfhsy() { return cddn_ad_cxshbyymfhsy; }

        public Integer getCddn_ad_cdymcqpgg() { return cddn_ad_cdymcqpgg; }

        public Integer getCddn_ad_ccxjdjymfhcdy() { return cddn_ad_ccxjdjymfhcdy; }

        public Integer getCddn_ad_ctchbqfhcdy() { return cddn_ad_ctchbqfhcdy; }

        public Integer getCddn_ad_cttchbymfhsy() { return cddn_ad_cttchbymfhsy; }

        public Integer getCddn_ad_gbcdymljbtc() { return cddn_ad_gbcdymljbtc; }
    }
}
