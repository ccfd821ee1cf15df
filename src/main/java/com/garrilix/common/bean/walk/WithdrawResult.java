package com.garrilix.common.bean.walk;

/**
 * 提现结果
 */
public class WithdrawResult {
    /** 1 微信，2 支付宝 */
    private int payType;
    /** 到账金额（元） */
    private String money;
    private int type;
    /** 提议明日签到提醒 */
    private boolean showCalendarRemind;

    public int getPayType() { return payType; }

    public void setPayType(int payType) { this.payType = payType; }

    public String getMoney() { return money; }

    public void setMoney(String money) { this.money = money; }

    public int getType() { return type; }

    public boolean isShowCalendarRemind() { return showCalendarRemind; }

    public void setShowCalendarRemind(boolean showCalendarRemind) { this.showCalendarRemind = showCalendarRemind; }
}
