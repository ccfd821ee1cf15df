/*
 * Mutable result of an SMS check. success and position are set in the constructor and can be
 * overwritten by the setters, so a receiver reads whatever was assigned last. position is a
 * string, not one of the integer position constants.
 */
package com.garrilix.common.bean.walk;

/**
 * 短信认证结果，position 为发起认证的页面
 */
public class UserVerityEvent {
    private boolean success;
    private String position;

    public UserVerityEvent(boolean success, String position) {
        this.success = success;
        this.position = position;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
