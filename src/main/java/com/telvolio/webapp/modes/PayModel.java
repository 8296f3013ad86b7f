package com.telvolio.webapp.modes;

/**
 * A payment request from the page: the pay type ("WEIXIN" or "ALIPAY"), the order and the JS callback.
 */
public class PayModel {

    private String paytype;
    private String order;
    private String callbackMethod;

    /**
     * The values are stored unchecked; null or an unknown paytype passes through.
     */
    public PayModel(String paytype, String order, String callbackMethod) {
        this.paytype = paytype;
        this.order = order;
        this.callbackMethod = callbackMethod;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getOrder() {
        return order;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
