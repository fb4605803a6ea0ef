/*
 * Shows a one-message dialog whose confirm button closes it. While it is built, the code checks
 * whether the app may draw over other apps; if so, it raises the window type so the dialog can
 * appear above other apps. Callers construct it and then call show().
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;

public class AlterDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView messageView;
    private TextView confirmView;
    private String message;

    public AlterDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_alter, null);
        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);

        messageView.setText(message);

        confirmView.setOnClickListener(this);

        // The back key can close the dialog, but a touch outside it cannot.
        dialog=new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        //判断"显示在顶部的应用"的权限是否开启
        boolean isAppOps;
        String packageName=context.getPackageName();
        int permissionResult = context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName);
        // Java applies && before ||, so this reads "not granted in the manifest, or (Android M or
        // later and the overlay setting is off)". Below M, only the manifest check counts.
        if (permissionResult != PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            isAppOps = false;
        } else {
            isAppOps = true;
        }
        // With the permission, Android O and later use TYPE_APPLICATION_OVERLAY and older versions
        // use TYPE_PHONE. Without it on O or later, the window keeps its default type.
        if (isAppOps){
            //设置dialog在最上层
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            //8.0起应用不能用TOAST窗口，未授权时作为普通对话框显示
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        Window window=dialog.getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        window.setAttributes(params);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view has this listener, and the id check keeps any other view from
        // closing the dialog.
        if (v.getId()==R.id.tv_confirm){
            dialog.dismiss();
        }
    }
}
