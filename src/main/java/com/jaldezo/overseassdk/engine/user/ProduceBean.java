/*
 * Holds a created order: the store product id and the server's order number, the same values
 * VerifyPurchase sends.
 */
package com.jaldezo.overseassdk.engine.user;

public class ProduceBean {

    private String product_id;
    private String order_number;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }
}
