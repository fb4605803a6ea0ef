/*
 * Sends named in-app events to AppsFlyer for game milestones: role creation and login, selected
 * level, VIP and warrior-count thresholds, login type, first and regular payments, and game login.
 * Every method first returns without sending when SDKConfig.OpenAppsFlyer is off. The threshold
 * methods send only for the values they list and nothing for others. Each event goes through
 * AppsFlyerLib.getInstance().trackEvent with a fresh parameter map.
 */
package com.belvitec.innotechgamesdk.util;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.belvitec.innotechgamesdk.constants.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerUtil {
    public static void createRole(Context context,String userId,String serverId){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The payload carries only the registration-method parameter, fixed at "1".
        eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD, "1");
        AppsFlyerLib.getInstance().trackEvent(context, "createRole", eventValue);

    }

    public static void loginRole(Context context,String userId,String serverId){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // Sent with an empty parameter map.
        AppsFlyerLib.getInstance().trackEvent(context, "loginRole",eventValue);

    }
    public static void levelUp(Context context,int level){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Only levels 1, 2, 10, 30, 50 and 70 send an event, named "LV " plus the level. For
        // example, level 30 sends "LV 30" with LEVEL=30, while level 31 sends nothing.
        eventValue.put(AFInAppEventParameterName.LEVEL, level);
        switch (level){
            case 1:
                AppsFlyerLib.getInstance().trackEvent(context, "LV 1", eventValue);
                break;
            case 2:
                AppsFlyerLib.getInstance().trackEvent(context, "LV 2", eventValue);
                break;
            case 10:
                AppsFlyerLib.getInstance().trackEvent(context, "LV 10", eventValue);
                break;
            case 30:
                AppsFlyerLib.getInstance().trackEvent(context, "LV 30", eventValue);
                break;
            case 50:
                AppsFlyerLib.getInstance().trackEvent(context, "LV 50", eventValue);
                break;
            case 70:
                AppsFlyerLib.getInstance().trackEvent(context, "LV 70", eventValue);
                break;

        }
    }
    public static void vip(Context context,int vipLevel){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The VIP level reuses the LEVEL parameter. Only 1, 2 and 7 are sent: 7 sends "vip 7",
        // while 3 sends nothing.
        eventValue.put(AFInAppEventParameterName.LEVEL, vipLevel);
        switch (vipLevel){
            case 1:
                AppsFlyerLib.getInstance().trackEvent(context, "vip 1", eventValue);
                break;
            case 2:
                AppsFlyerLib.getInstance().trackEvent(context, "vip 2", eventValue);
                break;

            case 7:
                AppsFlyerLib.getInstance().trackEvent(context, "vip 7", eventValue);
                break;

        }

    }

    public static void warriorNum(Context context,int score){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The count goes under SCORE. Events fire only at 5, 15, 25 and 40; for example, 25 sends
        // "WarriorNum 25".
        eventValue.put(AFInAppEventParameterName.SCORE, score);
        switch (score){
            case 5:
                AppsFlyerLib.getInstance().trackEvent(context, "WarriorNum 5", eventValue);
                break;
            case 15:
                AppsFlyerLib.getInstance().trackEvent(context, "WarriorNum 15", eventValue);
                break;
            case 25:
                AppsFlyerLib.getInstance().trackEvent(context, "WarriorNum 25", eventValue);
                break;
            case 40:
                AppsFlyerLib.getInstance().trackEvent(context, "WarriorNum 40", eventValue);
                break;
        }
    }

    public static void enterGame(Context context,int loginType){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        // Only loginType 1 counts as fast login; any other value, including 0 or a negative, is
        // reported as "SDK Login".
        if (loginType==1){
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().trackEvent(context, "Fast Login", eventValue);
        }else {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().trackEvent(context, "SDK Login", eventValue);
        }

    }
    public static void firstPay(Context context){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // Empty parameter map; the caller decides when a payment is the first one.
        AppsFlyerLib.getInstance().trackEvent(context, "First Pay",eventValue);
    }

    public static void pay(Context context,String contentId,String price){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Price is passed as the string it arrives in, not parsed to a number.
        eventValue.put(AFInAppEventParameterName.REVENUE, price);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "money");
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        // Currency is fixed to KRW whatever the caller charged, and the event uses AppsFlyer's
        // standard purchase event name.
        eventValue.put(AFInAppEventParameterName.CURRENCY, "KRW");
        AppsFlyerLib.getInstance().trackEvent(context,AFInAppEventType.PURCHASE, eventValue);
    }

    public static void gameLogin(Context context){
        if (!SDKConfig.OpenAppsFlyer){
            return;
        }
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(context, "GameLogin",eventValue);
    }

}
