// Stand-in for the Facebook SDK: com.facebook.FacebookSdk (the application context the SDK keeps, request code offset).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /** Done by the real SDK at application start; here by the first dialog or login built with a context. */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    /** The request codes of login and the dialogs start here (0xface), as in the real SDK. */
    public static int getCallbackRequestCodeOffset() {
        return 0xface;
    }
}
