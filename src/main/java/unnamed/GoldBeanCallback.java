/*
 * Success carries the gold data and a message; failure carries only a message.
 */
package unnamed;

import com.garrilix.common.bean.GoldBean;

/**
 * 领金币的结果；msg 为 "100893235" 时是充电奖励
 */
public interface GoldBeanCallback {
    void onGoldSuccess(GoldBean goldBean, String msg);

    void onGoldFail(String errMsg);
}
