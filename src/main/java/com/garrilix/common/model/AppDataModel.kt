/*
 * Reads ad_cddn_list from ConfigModel's current config on every access; the result may be null.
 */
package com.garrilix.common.model

import com.garrilix.common.bean.AppConfigBean

/**
 * 配置里的广告开关（与 ConfigModel 同一份）
 */
object AppDataModel {
    @JvmStatic
    val ad_cddn_list: AppConfigBean.AdCddnList?
        get() = ConfigModel.config.ad_cddn_list
}
