package com.belvitec.innotechgamesdk.model;

/**
 * 登录成功后返回给游戏的结果
 */
public class LoginResultModel {
    private String uid;
    private String token;
    private int firstlogin;
    private String platform_name;
    private String platform_head_url;

    public LoginResultModel(UserModel userModel) {
        if (userModel != null) {
            this.uid = userModel.getUid();
            this.token = userModel.getToken();
            this.firstlogin = userModel.getFirstlogin();
        }
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getFirstlogin() {
        return firstlogin;
    }

    public void setPlatform_name(String platform_name) {
        this.platform_name = platform_name;
    }

    public void setPlatform_head_url(String platform_head_url) {
        this.platform_head_url = platform_head_url;
    }

    @Override
    public String toString() {
        return "LoginResultModel{uid='" + uid + "', token='" + token + "', firstlogin=" + firstlogin
                + ", platform_name='" + platform_name + "', platform_head_url='" + platform_head_url + "'}";
    }
}
