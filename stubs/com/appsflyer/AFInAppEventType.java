// Stand-in for the AppsFlyer SDK's AFInAppEventType (names of the predefined in-app events).
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
