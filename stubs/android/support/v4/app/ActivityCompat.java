// Replacement for the support library's android.support.v4.app.ActivityCompat: delegates to the platform.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /** Asks the user for the permissions; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
