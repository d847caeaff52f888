/*
 * Names each way a payment can fail, and is the value that PayCallBack.payFail receives.
 */
package com.jaldezo.overseassdk.constant;

/**
 * Why a payment failed. Each constant carries a default message that a caller may replace.
 */
public enum GooglePayFailCode {
    FAIL_CREATE_FAIL("Failed to create order"),
    FAIL_EMPTY_PARAMETER("The product ID or order number is empty"),
    FAIL_EMPTY_PRODUCT("The product does not exist"),
    FAIL_CONNECT_ERROR("Failed to connect to Google Play"),
    FAIL_UNKNOWN_ERROR("Unknown error"),
    SERVICE_DISCONNECTED("Service disconnected"),
    SERVICE_UNAVAILABLE("Service unavailable"),
    BILLING_UNAVAILABLE("Billing unavailable"),
    ITEM_UNAVAILABLE("Item unavailable"),
    DEVELOPER_ERROR("Developer error"),
    ERROR("Error"),
    ITEM_ALREADY_OWNED("Item already owned"),
    ITEM_NOT_OWNED("Item not owned"),
    FEATURE_NOT_SUPPORTED("Feature not supported"),
    SERVICE_TIMEOUT("Service timeout");

    private String errorMsg;

    GooglePayFailCode(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Each constant is a single shared instance, so a replaced message holds for every later use
     * of that constant in the process until it is set again.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
