/*
 * Read-only withdrawal outcome with no setters, so its fields hold only what is filled from
 * outside. A missing risk or contact_tips reads as 0, which matches neither risk case nor the
 * contact dialog case. A missing payType is also 0, which is neither WeChat nor Alipay.
 */
package com.garrilix.common.bean.walk;

/**
 * 提现结果：risk 1 显示提示，2 账号异常；contact_tips 1 显示到账弹窗
 */
public class WithdrawResult {
    private String money;
    private String type;
    private int risk;
    private String riskTips;
    private int contact_tips;
    private String wechat_account;
    /** 1 微信，2 支付宝 */
    private int payType;
    private boolean showCalendarRemind;

    public String getMoney() { return money; }
    public String getType() { return type; }
    public int getRisk() { return risk; }
    public String getRiskTips() { return riskTips; }
    public int getContact_tips() { return contact_tips; }
    public String getWechat_account() { return wechat_account; }
    public int getPayType() { return payType; }
    public boolean isShowCalendarRemind() { return showCalendarRemind; }
}
