/*
 * One shared instance whose getUserData reads the user data from ConfigModel's current config on
 * each call.
 */
package com.garrilix.common.model;

import com.garrilix.common.bean.AppConfigBean;

/**
 * 当前用户的数据（来自服务器配置）
 */
public class UserModel {

    public static final UserModel instance = new UserModel();

    public AppConfigBean.UserDataBean getUserData() {
        return ConfigModel.getConfig().getUserData();
    }
}
