package com.belvitec.innotechgamesdk.model;

/**
 * 账号绑定查询结果
 */
public class BindModel {
    private boolean facebook;
    private boolean google;
    private boolean naver;

    public boolean isFacebook() {
        return facebook;
    }

    public boolean isGoogle() {
        return google;
    }

    public boolean isNaver() {
        return naver;
    }
}
