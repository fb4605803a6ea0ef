/*
 * Displays a notice that cannot be cancelled and covers 90% of the screen's width and height. Its
 * title and title colour come from a BoardInfoModel, and its content is a URL loaded in a WebView
 * behind an animated spinner. The caller constructs it, passes in the board through setInfoModel,
 * and then calls show. Pressing OK finishes the login: the listener receives a LoginResultModel
 * built from ConstantsValues.userModel plus the platform name and head URL stored in SPUtils.
 * Those two keys are then removed, and the dialog and the WebView are torn down.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.BoardInfoModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.util.SPUtils;
import com.belvitec.innotechgamesdk.util.Utils;

/**
 * 预加载的公告弹窗
 */
public class PreStartUpNoticeDialog implements View.OnClickListener {
    private Context context;
    private IInnotechSDKLoginListener loginListener;
    private View rootView;
    private Dialog dialog;
    private TextView titleView, okView;
    private WebView webView;
    private ImageView spinnerView;
    private BoardInfoModel infoModel;
    private AnimationDrawable spinner;

    public PreStartUpNoticeDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_prestartup_notice, null);
        titleView = rootView.findViewById(R.id.tv_title);
        webView = rootView.findViewById(R.id.webView);
        spinnerView = rootView.findViewById(R.id.iv_spinner);
        // The spinner image's background must be an AnimationDrawable, or this cast throws.
        spinner = (AnimationDrawable) spinnerView.getBackground();
        okView = rootView.findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);
        // infoModel is still null while the constructor runs, so the board is actually applied
        // later by setInfoModel.
        if (infoModel != null) {
            if (!TextUtils.isEmpty(infoModel.getBoard_title())) {
                titleView.setText(infoModel.getBoard_title());
                if (!TextUtils.isEmpty(infoModel.getBoard_title_color())) {
                    titleView.setTextColor(Color.parseColor("#" + infoModel.getBoard_title_color()));
                }
            }
            if (!TextUtils.isEmpty(infoModel.getBoard_content())) {
                initWeb(infoModel.getBoard_content());
            }
        }
        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        // Neither a back press nor an outside tap closes the dialog, so the login is reported
        // through OK.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are 90% of the screen, truncated to an int: a screen 1080 pixels wide
        // gives 972.
        params.width = (int) (Utils.getScreenWidth(context) * 0.9);
        params.height = (int) (Utils.getScreenHeight(context) * 0.9);
        window.setAttributes(params);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (loginListener != null) {
                LoginResultModel login = new LoginResultModel(ConstantsValues.userModel);
                // The platform name and head URL default to empty strings. They are deleted once
                // read, so a later login does not pick them up again.
                login.setPlatform_name((String) SPUtils.get(context, "platform_name", ""));
                login.setPlatform_head_url((String) SPUtils.get(context, "platform_head_url", ""));
                SPUtils.remove(context, "platform_name");
                SPUtils.remove(context, "platform_head_url");
                loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.uh_success_login), login);
            }
            dialog.dismiss();
            // The WebView is destroyed after dismissal and cannot be used afterwards.
            webView.destroy();
        }
    }

    public PreStartUpNoticeDialog setInfoModel(BoardInfoModel infoModel) {
        this.infoModel = infoModel;
        // infoModel must not be null. The colour is a hex string without '#', so FF0000 becomes
        // #FF0000; a malformed value makes parseColor throw IllegalArgumentException.
        if (!TextUtils.isEmpty(infoModel.getBoard_title())) {
            titleView.setText(infoModel.getBoard_title());
            if (!TextUtils.isEmpty(infoModel.getBoard_title_color())) {
                titleView.setTextColor(Color.parseColor("#" + infoModel.getBoard_title_color()));
            }
        }
        if (!TextUtils.isEmpty(infoModel.getBoard_content())) {
            initWeb(infoModel.getBoard_content());
        }
        return this;
    }

    private void initWeb(String url) {
        // The board content is loaded as a URL. Links clicked inside the page stay in this
        // WebView, because the client loads them itself and returns true.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // This second setCacheMode call replaces the first one, so pages load without using the
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner is started on every progress update below 100. At 100 it stops and
                // is hidden, and the WebView's alpha is set to fully opaque.
                if (newProgress == 100) {
                    spinner.stop();
                    spinnerView.setVisibility(View.GONE);
                    webView.setAlpha(1.0f);
                } else {
                    spinner.start();
                }
            }
        });
    }
}
