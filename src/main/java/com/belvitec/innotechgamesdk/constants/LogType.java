/*
 * Fixed string keys for log categories, each the lowercase form of its constant's name.
 */
package com.belvitec.innotechgamesdk.constants;

public class LogType {
    //上传facebook注册日志
    public static final String FACEBOOK_USER = "facebook_user";
    //上传google注册日志
    public static final String GOOGLE_USER = "google_user";
    //谷歌支付日志
    public static final String GOOGLE_PAY = "google_pay";

}
