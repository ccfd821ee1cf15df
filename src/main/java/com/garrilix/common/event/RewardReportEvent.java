/*
 * Report of a reward video outcome. reward, source, type and extra are fixed at construction. did
 * is the only mutable field and is changed afterwards through setDid. Some of the constants are
 * named after the places where a report starts, and the chosen one goes into type.
 */
package com.garrilix.common.event;

/**
 * 激励视频奖励上报，type 为上报位置
 */
public class RewardReportEvent {
    /**
     * The codes run from 101 to 124 with no gaps or repeats, so each type value maps to exactly
     * one constant.
     */
    public static final int AD_REWARD = 101;
    public static final int ZERO_THRESHOLD_DOUBLE = 102;
    public static final int FLIP_CARD = 103;
    public static final int WITHDRAW_PAGE = 104;
    public static final int WITHDRAW_PAGE_ENTRY = 105;
    public static final int CRAZY_ANSWER_KING = 106;
    public static final int IDIOM_EARN = 107;
    public static final int ADVANCED_SIGN_IN = 108;
    public static final int HOME_FLOAT_RED_PACKET = 109;
    public static final int DAILY_CASH = 110;
    public static final int RANDOM_WITHDRAW_DIALOG = 111;
    public static final int WITHDRAW_VIDEO_TASK_DIALOG = 112;
    public static final int WITHDRAW_RANDOM_BANNER = 113;
    public static final int WITHDRAW_RANDOM_SIGN_IN = 114;
    public static final int CHALLENGE_SKIP_LEVELS = 115;
    public static final int PROP_ENERGY_DOUBLE = 116;
    public static final int PROP_LOTTERY_BUTTON = 117;
    public static final int CHALLENGE_SIGN_IN = 118;
    public static final int CHALLENGE_PASS_RED_PACKET = 119;
    public static final int CLASSIC_PASS_RED_PACKET = 120;
    public static final int FAST_WITHDRAW_DIALOG = 121;
    public static final int RED_RAIN_HOME_TASK = 122;
    public static final int NEW_USER_GIFT = 123;
    public static final int GOLD_CLOSE_WITHOUT_DOUBLE = 124;

    private final boolean reward;
    private final String source;
    private final int type;
    private final String extra;
    private String did = "";

    public RewardReportEvent(boolean reward, String source, int type, String extra) {
        this.reward = reward;
        this.source = source;
        this.type = type;
        this.extra = extra;
    }

    /**
     * Replaces the initial value without a null check, so passing null leaves did null.
     */
    public void setDid(String did) {
        this.did = did;
    }
}
