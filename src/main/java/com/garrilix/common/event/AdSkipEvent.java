/*
 * Immutable: adType is fixed at construction, and an adType of 0 marks a reward video skip.
 */
package com.garrilix.common.event;

/**
 * 视频跳过或未看完就关闭，adType 0 为激励视频
 */
public class AdSkipEvent {
    private final int adType;

    public AdSkipEvent(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }
}
