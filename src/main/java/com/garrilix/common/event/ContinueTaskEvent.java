/*
 * Immutable base event; ContinueEvent reuses this position as its code.
 */
package com.garrilix.common.event;

/**
 * 视频看完，继续 position 处的任务
 */
public class ContinueTaskEvent {
    private final int position;

    public ContinueTaskEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
