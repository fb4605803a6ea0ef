package com.belvitec.innotechgamesdk.util;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数工具
 */
public class ParamsUtils {

    private ParamsUtils() {
    }

    /**
     * 加入当前登录用户的uid、token、username
     */
    public static void setUserParams(Map<String, String> params) {
        if (ConstantsValues.userModel != null) {
            params.put("uid", "" + ConstantsValues.userModel.getUid());
            params.put("token", ConstantsValues.userModel.getToken());
            params.put("username", ConstantsValues.userModel.getUsername());
        }
    }

    /**
     * 拼成 WebView.postUrl 所需的表单数据 k1=v1&k2=v2
     */
    public static byte[] buildPostUrlParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
