/*
 * Builds a blocking update notice. The constructor inflates the layout, wires the cancel and
 * confirm buttons and sizes a non-cancelable Dialog to 80% of the screen; setInfoModel then fills
 * in the title, its colour and a WebView page from a BoardInfoModel. Cancel ends the app's
 * process, while confirm hands the model's update URL to whichever app handles ACTION_VIEW and
 * leaves the dialog open. Callers chain setInfoModel(...).show(), and setInfoModel must run before
 * the user can press confirm, because onClick reads the model without a null check.
 */
package com.belvitec.innotechgamesdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.BoardInfoModel;
import com.belvitec.innotechgamesdk.util.Utils;

/**
 * 强制更新公告对话框
 */

public class ForcedUpdateNoticeDialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private AnimationDrawable spinner;
    private ImageView spinnerView;
    private WebView webView;
    private TextView cancelView;
    private TextView confirmView;
    private Dialog dialog;
    private View rootView;

    private BoardInfoModel infoModel;

    private IInnotechSDKLoginListener loginListener;

    public ForcedUpdateNoticeDialog(Context context, IInnotechSDKLoginListener listener) {
        this.context = context;
        this.loginListener = listener;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_forcedupdate_notice, null);
        titleView = rootView.findViewById(R.id.tv_title);
        webView = rootView.findViewById(R.id.webView);
        spinnerView = rootView.findViewById(R.id.iv_spinner);
        // The spinner view's background must be an AnimationDrawable or this cast throws; the
        // WebChromeClient starts and stops it as the page loads.
        spinner = (AnimationDrawable) spinnerView.getBackground();
        cancelView = rootView.findViewById(R.id.tv_cancel);
        confirmView = rootView.findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        if (null != infoModel) {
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
        // Neither the back key nor a touch outside closes the dialog, so the two buttons are the
        // only actions it offers.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses 80% of each screen dimension, so 1080 x 1920 gives 864 x 1536 px; the int cast
        // drops any fraction.
        params.width = (int) (Utils.getScreenWidth(context) * 0.8);
        params.height = (int) (Utils.getScreenHeight(context) * 0.8);
        window.setAttributes(params);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            // Ends the whole app instead of closing the dialog; System.exit(0) is a second exit
            // call after killProcess.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (view.getId() == R.id.tv_confirm) {
            // With an empty update URL the button does nothing and the dialog stays up. If no
            // installed app handles the URI, startActivity throws ActivityNotFoundException.
            if (!TextUtils.isEmpty(infoModel.getBoard_update_url())) {
                Uri uri = Uri.parse(infoModel.getBoard_update_url());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Needs a non-null model, because its fields are read at once. Empty fields leave the layout's
     * defaults, and the colour is applied only when a title is set. The colour is prefixed with
     * '#', so it must be plain hex digits such as FF3300 or Color.parseColor throws
     * IllegalArgumentException.
     */
    public ForcedUpdateNoticeDialog setInfoModel(BoardInfoModel infoModel) {
        this.infoModel = infoModel;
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


    @SuppressLint({ "SetJavaScriptEnabled", "ObsoleteSdkInt", "AddJavascriptInterface" })
    private void initWeb(String url) {
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //设置WebView的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置WebView的缓存模式,不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Runs the spinner on each progress update below 100; at 100 it stops and hides the
        // spinner and makes the WebView fully opaque.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    spinner.stop();
                    spinnerView.setVisibility(View.GONE);
                    webView.setAlpha(1f);
                } else {
                    spinner.start();
                }
            }
        });
    }
}
