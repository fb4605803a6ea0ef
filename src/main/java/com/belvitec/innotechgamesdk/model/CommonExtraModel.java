package com.belvitec.innotechgamesdk.model;

import android.app.Activity;

import com.belvitec.innotechgamesdk.util.Utils;

/**
 * 带区服和角色的公共参数(CommonBaseModel的字段 + serverid、roleid)
 */
public class CommonExtraModel extends CommonBaseModel {
    private static CommonExtraModel commonExtraModel;
    private String serverid;
    private int roleid;

    public static CommonExtraModel getInstance() {
        if (commonExtraModel == null)
            commonExtraModel = new CommonExtraModel();
        else
            commonExtraModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        return commonExtraModel;
    }

    @Override
    public void init(Activity context) {
        super.init(context);
        serverid = "";
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }
}
