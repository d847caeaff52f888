/*
 * Holds a purchase token and an order number as plain String fields with getters and setters. Both
 * stay null until set.
 */
package com.jaldezo.overseassdk.engine.user;

public class VerifyPurchaseBean {

    /**
     * purchase_token :
     * order_number :
     */

    private String purchase_token;
    private String order_number;

    public String getPurchase_token() {
        return purchase_token;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }
}
