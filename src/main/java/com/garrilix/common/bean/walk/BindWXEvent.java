/*
 * Holds the auth code and a position string. Both are set in the constructor and can be replaced
 * through the setters, so a receiver sees whatever was assigned last. Neither value is checked for
 * null.
 */
package com.garrilix.common.bean.walk;

/**
 * 微信授权回调事件：授权码和发起授权的位置
 */
public class BindWXEvent {
    private String code;
    private String position;

    public BindWXEvent(String code, String position) {
        this.code = code;
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
