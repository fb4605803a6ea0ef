/*
 * Shows a modal, non-cancelable notice whose body is a web page and whose confirm button downloads
 * a package and opens it with the system installer. Callers construct the dialog, pass a
 * BoardInfoModel through setInfoModel to fill the title and load the page, then call show.
 * Pressing confirm builds a Retrofit client from the model's base URL, posts every callback onto
 * the main looper, and feeds byte counts into a horizontal ProgressDialog. On success the response
 * body is streamed to a file in external storage named after the model's urlName, and an
 * ACTION_VIEW intent is started for it. On any failure the progress dialog closes and a toast
 * appears, while the notice stays open so confirm can be pressed again.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.download.DownloadApi;
import com.belvitec.innotechgamesdk.download.DownloadProgressHandler;
import com.belvitec.innotechgamesdk.download.ProgressHelper;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.BoardInfoModel;
import com.belvitec.innotechgamesdk.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 更新版本  用于公告通知
 */

public class DownLoadUpdateNoticeDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView titleView;
    private WebView webView;
    private ImageView spinnerView;
    private TextView confirmView;
    private AnimationDrawable spinner;
    private IInnotechSDKLoginListener loginListener;
    private BoardInfoModel infoModel;

    /**
     * Views and the Dialog are built at once, but setInfoModel must still be called before show
     * and before confirm is pressed, because retrofitDownload reads the base URL and urlName from
     * the model.
     */
    public DownLoadUpdateNoticeDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        init();
    }
    private void init(){
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_download_update_notice, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        webView = (WebView) rootView.findViewById(R.id.webView);
        spinnerView = (ImageView) rootView.findViewById(R.id.iv_spinner);
        // The cast needs the spinner image's background in the layout to be an AnimationDrawable;
        // any other drawable throws ClassCastException here.
        spinner = (AnimationDrawable) spinnerView.getBackground();
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);

        confirmView.setOnClickListener(this);
        if(infoModel != null){
            if(!TextUtils.isEmpty(infoModel.getBoard_title())) {
                titleView.setText(infoModel.getBoard_title());
                if (!TextUtils.isEmpty(infoModel.getBoard_title_color()))
                    titleView.setTextColor(Color.parseColor("#" + infoModel.getBoard_title_color()));
            }
            if(!TextUtils.isEmpty(infoModel.getBoard_content())) {
                initWeb(infoModel.getBoard_content());
            }
        }
        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        // Neither the back key nor a touch outside closes the notice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window takes 80% of each screen dimension, so a 1080x1920 screen gives 864x1536,
        // truncated to int.
        attributes.width = (int) (Utils.getScreenWidth(context) * 0.8);
        attributes.height = (int) (Utils.getScreenHeight(context) * 0.8);
        window.setAttributes(attributes);
    }
    /**
     * The Dialog is returned so the caller can manage it after showing.
     */
    public Dialog show(){
        dialog.show();
        return dialog;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            retrofitDownload();
        }
    }
    /**
     * The model must be non-null. An empty title leaves the layout's title text as it is, and an
     * empty content leaves the WebView unloaded. Returns this so it can be chained before show.
     */
    public DownLoadUpdateNoticeDialog setInfoModel(BoardInfoModel infoModel) {
        this.infoModel = infoModel;
        if(!TextUtils.isEmpty(infoModel.getBoard_title())) {
            titleView.setText(infoModel.getBoard_title());
            if (!TextUtils.isEmpty(infoModel.getBoard_title_color()))
                titleView.setTextColor(Color.parseColor("#" + infoModel.getBoard_title_color()));
        }
        if(!TextUtils.isEmpty(infoModel.getBoard_content())) {
            initWeb(infoModel.getBoard_content());
        }
        return this;
    }
    /**
     * The board content is treated as a URL to load, not as HTML markup. Links tapped in the page
     * load inside this same WebView because the override returns true.
     */
    private void initWeb(String url){
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               view.loadUrl(url);
               return true;
           }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner animates while loading is below 100. At 100 it stops, the spinner is
                // removed from layout, and the WebView is made fully opaque.
                if(newProgress==100){
                    spinner.stop();
                    spinnerView.setVisibility(View.GONE);
                    webView.setAlpha(1);
                }else{
                    spinner.start();
                }
            }
        });
    }

    /**
     * Each press creates a new ProgressDialog and Retrofit instance, so pressing again after a
     * failure starts a fresh download.
     */
    private void retrofitDownload(){
        final ProgressDialog progressDialog = new ProgressDialog(context);
        // Max and progress are set below in whole megabytes, so both numbers in this format read
        // as MB.
        progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
        progressDialog.setTitle(context.getString(R.string.uh_download));
        progressDialog.setMessage(context.getString(R.string.uh_downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(infoModel.getBaseUrl())
                .client(ProgressHelper.addProgress(null).build())
                .callbackExecutor(new Executor() {
                    // 结果回到主线程(与Android上Retrofit的默认相同)
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main looper lets onResponse and onFailure touch the
                        // dialog and show the toast directly.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        DownloadApi download = retrofit.create(DownloadApi.class);
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                Log.e("是否在主线程中运行", String.valueOf(Looper.getMainLooper() == Looper.myLooper()));
                // Percent is integer math, e.g. 5,242,880 of 10,485,760 bytes gives 50. An unknown
                // length (zero or less) reports 100, so there is no division by zero.
                Log.e("onProgress", String.format("%d%% done\n", contentLength > 0 ? (100 * bytesRead) / contentLength : 100));
                Log.e("done", "--->" + String.valueOf(done));
                // Integer division truncates to whole MB: 10,485,760 bytes gives a max of 10, and
                // a file under 1 MB gives 0.
                progressDialog.setMax((int) (contentLength / 1024 / 1024 ));
                progressDialog.setProgress((int) (bytesRead / 1024 / 1024));

                if (done) progressDialog.dismiss();
            }
        });

        // urlName serves as both the request argument and the name of the saved file.
        download.retrofitDownload(infoModel.getUrlName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx responses go down the same failure path as network errors.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //将返回的输入流转为文件并直接安装
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), infoModel.getUrlName()));
                     BufferedInputStream bis = new BufferedInputStream(is)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    //auto install APP
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String filePath = Environment.getExternalStorageDirectory() + File.separator + infoModel.getUrlName();

                    // The Android package MIME type routes the intent to the package installer.
                    intent.setDataAndType(Uri.parse("file://"+filePath), "application/vnd.android.package-archive");
                    //启动安装
                    context.startActivity(intent);
                }catch (IOException e){
                    e.printStackTrace();
                    // Write or read errors reuse onFailure, so the user sees the same toast and
                    // can retry.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //下载失败：关闭进度框并提示，公告仍在，可再次点击下载
                progressDialog.dismiss();
                Toast.makeText(context, context.getString(R.string.uh_error_download), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
