package com.belvitec.innotechgamesdk.model;

public class UserModel {
    private String uid;
    private String username;
    private String token;
    private String time;
    private int firstlogin;
    private boolean invite_user_switch_android;
    private boolean mol_pay_switch;
    private boolean ocean_pay_switch;

    // 是否游客登录(1:游客)，由客户端设置
    public int isVisitor;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFirstlogin() {
        return firstlogin;
    }

    public boolean isInvite_user_switch_android() {
        return invite_user_switch_android;
    }

    public boolean isMol_pay_switch() {
        return mol_pay_switch;
    }

    public boolean isOcean_pay_switch() {
        return ocean_pay_switch;
    }
}
