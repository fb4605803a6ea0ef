package com.solvarex.sdk;

// sdk 配置文件,包含这个sdk的一些全局信息
public class SdkConfig {
    // 游戏的gameOP号,注意是字符串
    public static String gameOP = "3031";
}
