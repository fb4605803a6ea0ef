package com.belvitec.innotechgamesdk.model;

/**
 * 创建/登录角色后服务器返回的区服信息
 */
public class ServerInfoModel {
    private String id;
    private String servername;
    private int roleid;
    private int firstlogin;

    public String getId() {
        return id;
    }

    public String getServername() {
        return servername;
    }

    public int getRoleid() {
        return roleid;
    }

    public int getFirstlogin() {
        return firstlogin;
    }
}
