package com.belvitec.innotechgamesdk.model;

/**
 * 服务器创建的订单
 */
public class ITOrderModel {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
