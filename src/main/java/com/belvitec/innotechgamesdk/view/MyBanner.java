/*
 * Shows a full-screen dialog with an auto-playing image carousel built from a BannerModel's
 * notices. The constructor copies each notice's image and link into two lists that share indexes,
 * then builds the views, so show() works right after construction. Tapping a slide with a
 * non-empty link opens it in a WebViewDialog, the close button dismisses the dialog, and the hint
 * button flips a flag stored in preferences under a key built from today's date and redraws its
 * icon.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.model.BannerModel;
import com.belvitec.innotechgamesdk.util.PreferencesUtils;
import com.belvitec.innotechgamesdk.util.Utils;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MyBanner implements OnBannerListener, View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View rootView;
    private java.util.List<String> list_path;
    /**
     * Link for each slide at the same index as list_path; OnBannerClick looks it up by slide
     * position.
     */
    private java.util.List<String> url_path;
    private java.util.List<String> list_title;
    private Banner banner;
    private Button btn_hint;    // 今日不在显示
    private ImageButton btn_closed;     // 关闭
    /**
     * Starts false for each instance and is not read back from preferences; it changes only
     * through hint clicks.
     */
    private boolean isCheck = false;    // 是否选择不在显示

    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Each path is one of the image strings copied in requestData.
            Picasso.with(context).load((String) path).into(imageView);
        }
    }

    /**
     * requestData also builds the views and the dialog, so it has to run before show().
     */
    public MyBanner(Context context, BannerModel model) {
        this.context = context;
        requestData(model);
    }

    //初始化View
    private void initView() {
        //获取布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.loopbanner, null);
        //绑定资源ID
        banner = (Banner) rootView.findViewById(R.id.banner);
        btn_hint = (Button) rootView.findViewById(R.id.btn_hidden);
        btn_hint.setOnClickListener(this);
        btn_closed = (ImageButton) rootView.findViewById(R.id.btn_closed);
        btn_closed.setOnClickListener(this);
        //设置banner样式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                //设置图片点击事件
                .setOnBannerListener(this)
                //banner设置方法全部调用完毕时最后调用
                .start();
        //设置dialog
        dialog = new Dialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        // A transparent window background combined with full-screen size below leaves only the
        // banner layout visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is stretched to the full screen width and height reported by Utils.
        int width = Utils.getScreenWidth(context);
        int height = Utils.getScreenHeight(context);
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);

        // Draws the initial unchecked icon; it needs rootView, so it runs after inflation.
        initButtonDrawable();
    }

    //数据获取
    public void requestData(BannerModel model) {
        list_path = new LinkedList<>();
        url_path = new LinkedList<>();
        // Notice order is kept, so slide position i maps to the i-th notice in both lists.
        for (BannerModel.NoticeBean noticeBean : model.getNotice()) {
            list_path.add(noticeBean.getImage());
            url_path.add(noticeBean.getUrl());
        }
        // Called after the lists are filled because setImages receives list_path.
        initView();
    }

    /**
     * Gives a day-level date string, so the preference key changes with each calendar day.
     */
    private String getSimpleDate() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        return simpleDate.format(date);
    }

    //轮播图片点击事件 回调
    @Override
    public void OnBannerClick(int position) {
        Log.i("tag", "你点了第" + position + "张轮播图");
        // An empty link leaves the slide with no action.
        if (!url_path.get(position).equals("")) {
            WebViewDialog webViewDialog = new WebViewDialog(context, url_path.get(position));
            webViewDialog.show();
        }
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_closed) {
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_hidden) {
            todayNoshow();
        }
    }

    //今日不再显示
    private void todayNoshow() {
        // Every click flips the flag and stores the new value; two clicks in one day leave false
        // under that day's key.
        isCheck = !isCheck;
        String key = getSimpleDate() + "todayNoshow";
        PreferencesUtils.putBoolean(context, key, isCheck);
        initButtonDrawable();
    }

    //设置CompoundDrawables属性
    private void initButtonDrawable() {
        Drawable drawable;
        if (isCheck) {
            drawable = rootView.getResources().getDrawable(R.drawable.check);
        } else {
            drawable = rootView.getResources().getDrawable(R.drawable.right);
        }
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_hint.setCompoundDrawables(drawable, null, null, null);
    }

}
