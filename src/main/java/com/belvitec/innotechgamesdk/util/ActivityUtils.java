/*
 * Adds one floating overlay view to the window manager and keeps it in a static field, so later
 * openFloat calls return without adding another. The window type depends on the API level and, on
 * older releases, on whether the overlay permission is granted.
 */
package com.belvitec.innotechgamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.belvitec.innotechgamesdk.view.FloatWindowView;

public class ActivityUtils {
    private static FloatWindowView sfloatView;
    public static void openFloat(final Context context) {
        if (sfloatView==null){
            final WindowManager windowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

            // API 26 and up use TYPE_APPLICATION_OVERLAY; API 24 and 25 use TYPE_PHONE without
            // checking the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                String packname = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                // Below API 24 the type is TYPE_PHONE when SYSTEM_ALERT_WINDOW is granted,
                // otherwise TYPE_TOAST.
                boolean permission = (PackageManager.PERMISSION_GRANTED ==  pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packname));
                if (permission) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath the overlay.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With top-left gravity, x and y are offsets from the screen's top-left corner, so the
            // view starts at 0,0.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            FloatWindowView floatView = new FloatWindowView(context, windowManager, layoutParams);

            windowManager.addView(floatView, layoutParams);
            // The static field is set only after addView returns, so if addView throws, the next
            // call tries again.
            sfloatView = floatView;
        }


    }
}
