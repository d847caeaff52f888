/*
 * Reports how a payment ended: success, cancelled by the user, or failure with its code.
 */
package com.jaldezo.overseassdk.callback;

import com.jaldezo.overseassdk.constant.GooglePayFailCode;

public interface PayCallBack {
    void paySuccess();
    void canclePay();
    void payFail(GooglePayFailCode code);
}
