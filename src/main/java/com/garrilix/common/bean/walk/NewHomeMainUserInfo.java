/*
 * Home user profile, nested in DataBean under data; getData is null until something fills it. Most
 * fields are read-only, but the two binding flags have setters, so a caller can change them in
 * place after the profile is loaded.
 */
package com.garrilix.common.bean.walk;

/**
 * 首页用户信息
 */
public class NewHomeMainUserInfo {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String nickname;
        /**
         * steps and gold are primitive ints that default to 0, while money is a string that
         * defaults to null.
         */
        private int steps;
        private int gold;
        private String money;
        /** 运动页红包（运动、零门槛、手气）的任务 id */
        private String red_task_id;
        private String lmk_task_id;
        private String shou_qi_task_id;
        private boolean bind_ali;
        private boolean bind_wx;
        /** 每第 N 次充电奖励后显示插屏 */
        private int cdljb_cqp_num;
        /** 随机提现开关 */
        private boolean sjtx_switch;
        /**
         * Joining and finishing are separate flags, so a user can be joined but not finished; both
         * read false when absent.
         */
        private boolean baiyuan_is_join;
        private boolean baiyuan_is_finish;
        /**
         * These switches are primitive booleans, so an absent key reads as false, that is, off.
         */
        private boolean first_tx_switch;
        private boolean sign_tips;
        /** 得到了一次随机提现机会 */
        private boolean random_tx_reward;

        public String getNickname() { return nickname; }
        public int getSteps() { return steps; }
        public int getGold() { return gold; }
        public String getMoney() { return money; }
        public String getRed_task_id() { return red_task_id; }
        public String getLmk_task_id() { return lmk_task_id; }
        public String getShou_qi_task_id() { return shou_qi_task_id; }
        public boolean isBind_ali() { return bind_ali; }
        public void setBind_ali(boolean bind_ali) { this.bind_ali = bind_ali; }
        public boolean isBind_wx() { return bind_wx; }
        public void setBind_wx(boolean bind_wx) { this.bind_wx = bind_wx; }
        public int getCdljb_cqp_num() { return cdljb_cqp_num; }
        public boolean isSjtx_switch() { return sjtx_switch; }
        public boolean isBaiyuan_is_join() { return baiyuan_is_join; }
        public boolean isBaiyuan_is_finish() { return baiyuan_is_finish; }
        public boolean isFirst_tx_switch() { return first_tx_switch; }
        public boolean isSign_tips() { return sign_tips; }
        public boolean isRandom_tx_reward() { return random_tx_reward; }
    }
}
