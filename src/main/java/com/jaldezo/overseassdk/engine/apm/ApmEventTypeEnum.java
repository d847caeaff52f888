package com.jaldezo.overseassdk.engine.apm;

public enum ApmEventTypeEnum {
    REGISTRATION,//注册
    CHARRCTER_CREATION,//创建角色 creattime
    LOGIN,//登录
    COMPLETE_TUTORIAL,//完成指导
    LEVEL_UP,//升级
    LEVEL_UP_26,
    FIRST_TOP_UP,//首充
    PURCHASE,//充值（订单）
    FACEBOOK_REGISTRATION,//注册
    FACEBOOK_CHARRCTER_CREATION, //// 创建角色
    FACEBOOK_LOGIN,//登录
    FACEBOOK_COMPLETE_TUTORIAL,//新手任务完成
    FACEBOOK_LEVEL_UP,////角色等级提升10
    FACEBOOK_LEVEL_26,////角色等级提升26
    FACEBOOK_PURCHASE,  // 充值
    FACEBOOK_FIRST_TOP_UP; //首充

}
