package com.belvitec.innotechgamesdk.model;

/**
 * MOL支付结果，作为receipt_mol_data上报
 */
public class MolResultModel {
    private String paymentId;

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
