/*
 * Constants for the SDK's HTTP layer: two base addresses, one for user APIs and one for payments,
 * plus relative endpoint paths. Fields declared in an interface are implicitly public static
 * final, so every value here is a compile-time constant.
 */
package com.jaldezo.overseassdk.http.basebean;

public interface HttpConstant {

    String HOST = "https://userapi.example/v1";
    /**
     * Payment requests use their own base address instead of HOST.
     */
    String PAYHOST = "https://payapi.example/v1";

    /* 初始化 */
    String checkInit = "/Init/checkInit";
    /* 登陆创建角色 */
    String roleInfo = "/Role/roleInfo";
    /* GOOGLE下单 */
    String createOrder = "/Order/doP";
    String adjustupload = "/Adjust/gameAdjustEvent";
    /* 注册 */
    String register = "/User/register";
    /* 登录 */
    String login = "/User/login";
    /* 快速注册 */
    String quickRegiest = "/User/getRandAccount";
    /* 激活接口 */
    String aActivation = "/Activation/aActivation";

    String setAccount = "/Member/setAccount";
    String profilePwd = "/Member/profilePwd";
    String bindOtherAccount = "/Member/bindOtherAccount";
    String setAutoLogin = "/Member/setAutoLogin";

    String verifyPurchase ="/Google/verifyPurchase";

    String checkUpdate ="/version/checkUpdate";

    /* 上传错误信息  */
    String errorupload = "https://juhe-new.cn-hangzhou.log.aliyuncs.com/logstores/hawai-android-error/track?APIVersion=0.6.0";


}
