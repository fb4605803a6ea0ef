/*
 * Shows a full-screen, non-cancelable dialog holding a WebView that loads a given URL, closed only
 * through its back arrow. The page is loaded only while ConstantsValues.userModel is set;
 * otherwise the WebView stays empty. Links followed inside the page open in the same WebView.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.Utils;

/**
 * web界面
 */

public class WebViewDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View rootView;
    private ImageView backView;
    private WebView webView;

    /**
     * The URL is loaded during construction, but the dialog appears only after show() is called.
     */
    public WebViewDialog(Context context, String url) {
        this.context = context;
        init(url);
    }

    private void init(String url) {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_forum, null);
        webView = (WebView) rootView.findViewById(R.id.webView);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        initWeb(url);

        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        // Back key and outside touches are ignored, so the back arrow in onClick is the only way
        // to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The window is sized to Utils.getRealScreenWidth and getRealScreenHeight so the dialog
        // covers the whole screen.
        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性
        lp.width = Utils.getRealScreenWidth(context);
        //设置宽度
        lp.height = Utils.getRealScreenHeight(context);
        //设置高度
        dialogWindow.setAttributes(lp);
        //将属性设置给窗体
    }

    /**
     * Returns the shown dialog so the caller can keep a handle to it.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dialog.dismiss();
        }
    }

	//sdk论坛
    private void initWeb(String url) {
        // Without a logged-in user nothing is loaded and none of the WebView settings below are
        // applied.
        if (ConstantsValues.userModel != null) {
            L.e(url);
            webView.loadUrl(url);
            // Loading the URL in the same view and returning true keeps all navigation inside this
            // dialog instead of handing it to another app.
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
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // setMixedContentMode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }
            });
        }

    }
}
