package com.belvitec.innotechgamesdk.model;

/**
 * 支付结果
 */
public class PayResultModel {
    private String orderid;
    private String partner_orderid;
    private int firstpay;

    public String getOrderid() {
        return orderid;
    }

    public void setPartner_orderid(String partner_orderid) {
        this.partner_orderid = partner_orderid;
    }

    public int getFirstpay() {
        return firstpay;
    }
}
