/*
 * Sends Adjust tracking events when SDKConfig.OpenAdjust is on. Each event type maps to an app
 * meta-data key, "AD_" plus the enum name. The value stored under that key becomes the Adjust
 * event token. Any Exception is printed and swallowed, so tracking never fails the caller.
 */
package com.belvitec.innotechgamesdk.util;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.belvitec.innotechgamesdk.constants.SDKConfig;

public class AdjustUtil {

    /**
     * Prefix joined to an enum name; for example, REGISTER gives the meta-data key AD_REGISTER.
     */
    private static  String adJustPrefix = "AD_";

    public enum AdjustAnalyseType {
        /**
         * 注册
         */
        REGISTER,
        /**
         * 登录
         */
        LOGIN,
        /**
         * 创建角色
         */
        CREATE_ROLE,
        /**
         * 登录角色
         */
        LOGIN_ROLE,
        /**
         * 等级达到10
         */
        LV10,
        /**
         * 首次充值
         */
        FIRST_REVENUE,
        /**
         * 充值
         */
        REVENUE
    }

    /**
     * 收入事件
     * @param revenue 金额
     * @param currency 币种
     */
    public static void AdjustSendRevenueEvent(Context context, AdjustAnalyseType adjustAnalyseType, double revenue,String currency){
        try {
            if (SDKConfig.OpenAdjust) {

                String eventId = adJustPrefix + adjustAnalyseType.name();
                AdjustEvent event = new AdjustEvent(Utils.getMetaDataString(context, eventId));
                // Revenue is attached with the caller's currency code as given, with no
                // conversion.
                event.setRevenue(revenue, currency);
                Adjust.trackEvent(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 普通事件
     */
    public static void AdjustSendNormalEvent(Context context, AdjustAnalyseType adjustAnalyseType){
        try {
            if (SDKConfig.OpenAdjust) {
                String eventId = adJustPrefix + adjustAnalyseType.name();
                AdjustEvent event = new AdjustEvent(Utils.getMetaDataString(context, eventId));
                // Same lookup as the revenue event, but the event carries no amount.
                Adjust.trackEvent(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
