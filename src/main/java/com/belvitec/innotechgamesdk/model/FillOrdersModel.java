package com.belvitec.innotechgamesdk.model;

import com.belvitec.innotechgamesdk.orm.SugarRecord;

import java.util.Map;

/**
 * 未完成(消耗失败)的Google订单，心跳时补单
 */
public class FillOrdersModel extends SugarRecord {
    String orderid;
    String partner_orderid;
    String purchase_data;
    String data_signature;

    public FillOrdersModel() {
    }

    public FillOrdersModel(Map<String, String> params) {
        this.orderid = params.get("orderid");
        this.partner_orderid = params.get("partner_orderid");
        this.purchase_data = params.get("purchase_data");
        this.data_signature = params.get("data_signature");
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPartner_orderid() {
        return partner_orderid;
    }

    public String getPurchase_data() {
        return purchase_data;
    }

    public String getData_signature() {
        return data_signature;
    }
}
