/*
 * Shows a full-screen dialog with a WebView that loads an invite page built from the current
 * user's session. The page's script can call CashJs to copy text to the clipboard. Closing the
 * dialog brings back the floating action control. When no user is stored, the WebView gets no
 * page, client or script interface.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.UHFloatActionController;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.util.Utils;

public class CashDialog {

    private Context context;

    private Dialog dialog;

    private View rootView;
    private WebView webView;

    public CashDialog(Context context) {
        this.context = context;
        init();
    }

    private void init(){
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_cash, null);
        webView = (WebView)rootView.findViewById(R.id.webView);
        initWeb();
        dialog=new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Any dismissal, whether by the back key or from code, shows the floating action control
        // again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UHFloatActionController.getInstance().show();
            }
        });
        Window window=dialog.getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        // Setting the window to the screen's width and height makes the dialog fill the display.
        params.width= Utils.getScreenWidth(context);
        params.height=Utils.getScreenHeight(context);
        window.setAttributes(params);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    private void initWeb(){
        // With no logged-in user, the method returns before loading anything, so the WebView stays
        // empty.
        if (ConstantsValues.userModel == null){
            return;
        }
        // The query carries a fixed platform value, the game id from resources, the uid, the role
        // and server ids from CommonModel, and the session token.
        String url = "https://api.sdk.example/user/v1/invite/index?platform="+"google"+
                "&gameid="+context.getString(R.string.game_id)+"&uid="+ ConstantsValues.userModel.getUid()+
                "&roleid="+ CommonModel.getInstance().getRoleid()+"&serverid="+CommonModel.getInstance().getServerid()
                +"&token="+ConstantsValues.userModel.getToken();
        webView.setWebChromeClient(new WebChromeClient());
        //加载需要显示的网页
        webView.loadUrl(url);
        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            // Links are loaded inside this WebView only when their scheme is https, ignoring case.
            // Because the method always returns true, any other link is simply dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Page script reaches the CashJs object under the name "CashJs".
        webView.addJavascriptInterface(new CashJs(),"CashJs");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // On Lollipop and later, http content is never loaded inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Page script calls copyStringToClipboard; the text goes to the clipboard and a confirmation
     * toast is shown.
     */
    class CashJs{
        @JavascriptInterface
        public void copyStringToClipboard(String data) {
            Utils.copyStringToClipboard(context,data);
            Toast.makeText(context,context.getString(R.string.uh_copy_clipboard),Toast.LENGTH_SHORT).show();
        }
    }
}
