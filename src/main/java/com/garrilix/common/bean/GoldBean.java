/*
 * Read-only reward result. It has no setters and no constructor, so its fields hold only what is
 * written into them from outside, and any key that never arrives stays 0, null or false.
 * GoldDoubleSuccessEvent carries one of these together with a position.
 */
package com.garrilix.common.bean;

/**
 * 金币奖励
 */
public class GoldBean {
    private int gold;
    private String did;
    private String msg;
    private String money;
    /**
     * Kept as a double, unlike money, which is held as text.
     */
    private double user_money;
    private String qpgg;
    private boolean reward;
    private boolean lmkHongBao;
    private boolean homeStep;
    private boolean randomGold;
    private boolean shouQi;

    public int getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }

    public String getMsg() {
        return msg;
    }

    public String getMoney() {
        return money;
    }

    public double getUser_money() {
        return user_money;
    }

    public String getQpgg() {
        return qpgg;
    }

    public boolean isReward() {
        return reward;
    }

    public boolean isLmkHongBao() {
        return lmkHongBao;
    }

    public boolean isHomeStep() {
        return homeStep;
    }

    public boolean isRandomGold() {
        return randomGold;
    }

    public boolean isShouQi() {
        return shouQi;
    }
}
