package com.belvitec.innotechgamesdk.constants;

//SDK中内嵌一些配置
public class SDKConfig {
    //注：cp可以使用此工具类中的变量进行修改配置，二次打包

    //Google登录
    public static boolean Google_SignIn_Open = true;
    //Google支付
    public static boolean Google_Pay_Open = true;
    //Naver登录
    public static boolean Naver_SignIn_Open = true;
    //Facebook登录
    public static boolean Facebook_SignIn_Open = true;

    //appsflyer监控
    public static boolean OpenAppsFlyer = false;

    //adjust监控
    public static boolean OpenAdjust = false;

}
