/*
 * Immutable event holding one int, set at construction and returned unchanged by getTaskType().
 */
package com.garrilix.common.event;

/**
 * 任务完成通知，taskType 为看视频时的广告位
 */
public class TaskDoneEvent {
    private final int taskType;

    public TaskDoneEvent(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }
}
