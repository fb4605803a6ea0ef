/*
 * Shows a dialog whose WebView opens the forum through a sign-on URL built from string resources
 * and the logged-in user held in ConstantsValues.userModel. The constructor does all the work: it
 * inflates the layout, loads the page and sizes a non-cancelable Dialog to the real screen size.
 * show() only displays the dialog, and the back icon dismisses it. With no user model, the WebView
 * is left empty.
 */
package com.belvitec.innotechgamesdk.view;

import android.annotation.SuppressLint;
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

public class ForumDialog implements View.OnClickListener {
    private Context context;
    private ImageView backView;
    private WebView webView;
    private Dialog dialog;
    private View rootView;

    public ForumDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_forum, null);
        webView = rootView.findViewById(R.id.webView);
        backView = rootView.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        initWeb();

        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sized to Utils' real screen dimensions instead of the 80% fraction that the notice
        // dialogs use.
        params.width = Utils.getRealScreenWidth(context);
        params.height = Utils.getRealScreenHeight(context);
        window.setAttributes(params);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // The back icon is the only way to close the dialog, since the back key and outside
            // touches are disabled. A later show() does not reload the page, because init() runs
            // once, in the constructor.
            dialog.dismiss();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt", "AddJavascriptInterface"})
    private void initWeb() {
        // No page is loaded when no user is logged in; the dialog still shows, with an empty
        // WebView.
        if (ConstantsValues.userModel != null) {
            // The query carries the game id and gid resources plus the user's uid and token, so
            // the token travels inside the URL itself.
            String url = "https://api.portal.example/sso/login_forum.php?gameid=" + context.getString(R.string.game_id) +
                    "&uid=" + ConstantsValues.userModel.getUid() + "&token=" + ConstantsValues.userModel.getToken() + "&gid=" +
                    context.getString(R.string.gid);

            // 日志中不输出token
            L.e(url.substring(0, url.indexOf("&token=")));
            // The logged prefix ends before &token=, so the gid that follows is left out of the
            // log as well.
            webView.loadUrl(url);
            // Keeps every link the page opens inside this WebView by loading it here and returning
            // true.
            webView.setWebViewClient(new WebViewClient() {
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

            // setMixedContentMode exists only from API 21, so the check keeps older devices from
            // calling a missing method; compatibility mode lets an HTTPS page load some plain-HTTP
            // content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {

                }
            });
        }
    }
}
