package com.belvitec.innotechgamesdk.model;

import com.belvitec.innotechgamesdk.util.Utils;

/**
 * 下单请求的公共参数，字段与CommonExtraModel相同
 */
public class CommonOrderModel extends CommonExtraModel {
    private static CommonOrderModel commonOrderModel;

    public static CommonOrderModel getInstance() {
        if (commonOrderModel == null)
            commonOrderModel = new CommonOrderModel();
        else
            commonOrderModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        return commonOrderModel;
    }
}
