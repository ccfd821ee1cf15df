/*
 * Task data for the random withdrawal in the home header. The fields are read-only except bind_zfb
 * and the two verify flags, which have setters. jlsp_num and withdraw_id are boxed Integers, so
 * they are null when absent, while the primitive booleans fall back to false.
 */
package com.garrilix.common.bean.walk;

/**
 * 首页头部的随机提现任务
 */
public class MainHeaderTaskBean {
    /** 1：看视频提现 */
    private Integer jlsp_num;
    /** 提现金额（元） */
    private String money;
    private String type;
    private Integer withdraw_id;
    private boolean bind_zfb;
    private boolean is_verify_phone;
    private boolean is_verify_captcha;
    private String captcha_id;
    private String verify_mode;

    /**
     * Returns the boxed value, so unboxing it to compare with 1 throws if it is null.
     */
    public Integer getJlsp_num() { return jlsp_num; }

    public String getMoney() { return money; }

    public String getType() { return type; }

    public Integer getWithdraw_id() { return withdraw_id; }

    public boolean isBind_zfb() { return bind_zfb; }

    public void setBind_zfb(boolean bind_zfb) { this.bind_zfb = bind_zfb; }

    public boolean getIs_verify_phone() { return is_verify_phone; }

    public void setIs_verify_phone(boolean is_verify_phone) { this.is_verify_phone = is_verify_phone; }

    public boolean getIs_verify_captcha() { return is_verify_captcha; }

    public void setIs_verify_captcha(boolean is_verify_captcha) { this.is_verify_captcha = is_verify_captcha; }

    public String getCaptcha_id() { return captcha_id; }

    public String getVerify_mode() { return verify_mode; }
}
