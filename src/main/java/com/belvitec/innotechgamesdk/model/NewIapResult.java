package com.belvitec.innotechgamesdk.model;

/**
 * OneStore支付支持查询的结果
 */
public class NewIapResult {
}
