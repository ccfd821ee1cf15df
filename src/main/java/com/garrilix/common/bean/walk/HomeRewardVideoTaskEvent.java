/*
 * Immutable: the task string, position and type are fixed at construction and read through
 * getters. POSITION_FLOW_REWARD_TASK is the only named position. The type value is passed through
 * without any check against 1 or 2.
 */
package com.garrilix.common.bean.walk;

/**
 * 首页刷视频任务：type 1 上报任务，2 只刷新
 */
public class HomeRewardVideoTaskEvent {
    public static final int POSITION_FLOW_REWARD_TASK = 1;

    private final String task;
    private final int position;
    private final int type;

    public HomeRewardVideoTaskEvent(String task, int position, int type) {
        this.task = task;
        this.position = position;
        this.type = type;
    }

    public String getTask() {
        return task;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
