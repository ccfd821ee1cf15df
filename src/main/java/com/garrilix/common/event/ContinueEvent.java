/*
 * The code is stored as the parent's position, so getCode and getPosition always return the same
 * value. For example, new ContinueEvent(TYPE_GUESS_IDIOM, 1083) reports 1083 from both, and
 * isContinue is always true.
 */
package com.garrilix.common.event;

/**
 * 视频看完继续：type 为视频类型，code 为广告位；它也是 code 处的 ContinueTaskEvent
 */
public class ContinueEvent extends ContinueTaskEvent {
    public static final int TYPE_GUESS_IDIOM = 4000;

    private final int type;

    public ContinueEvent(int type, int code) {
        super(code);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return getPosition();
    }

    public boolean isContinue() {
        return true;
    }
}
