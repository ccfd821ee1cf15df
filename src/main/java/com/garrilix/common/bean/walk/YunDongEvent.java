/*
 * Notice that a reward video on the sports page has ended. The four POSITION_ constants name which
 * reward it was for and are compared against position. taskId, showVideo, position and ecpm are
 * all fixed in the constructor and cannot change afterwards.
 */
package com.garrilix.common.bean.walk;

import com.garrilix.common.bean.GoldBean;

/**
 * 运动页的奖励视频看完
 */
public class YunDongEvent {
    public static final int POSITION_RED = 1;
    public static final int POSITION_STEP = 2;
    public static final int POSITION_MONEY_RED = 3;
    public static final int POSITION_SHOU_QI = 4;

    private final String taskId;
    private final boolean showVideo;
    private final int position;
    /**
     * ecpm is kept as a string and passed through exactly as given.
     */
    private final String ecpm;
    private GoldBean bean;

    public YunDongEvent(String taskId, boolean showVideo, int position, String ecpm) {
        this.taskId = taskId;
        this.showVideo = showVideo;
        this.position = position;
        this.ecpm = ecpm;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public int getPosition() {
        return position;
    }

    public String getEcpm() {
        return ecpm;
    }

    public GoldBean getBean() {
        return bean;
    }
}
