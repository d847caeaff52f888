package com.jaldezo.overseassdk.engine.user;

/**
 * @ClassName: UserConstant
 * @Description: 用户数据存储的key
 */
interface UserConstant {
    String TOURIST_USER_ACCOUNT_KEY = "TOURIST_USER_ACCOUNT_KEY";//游客账号存储key
    String TOURIST_USER_PWD_KEY = "TOURIST_USER_PWD_KEY";//游客密码存储key
    String USER_INFO_KEY = "USER_INFO_KEY";//用户数据存储key
    String SDK_ACTIVITION_STATE_KEY = "SDK_ACTIVITION_STATE_KEY";//用户激活存储key
    String SDK_UPDATA_STATE_KEY = "SDK_UPDATA_STATE_KEY";//更新状态存储key
}
