/*
 * Shows a draggable floating button as an overlay window for as long as the service lives. On
 * creation it registers with UHFloatActionController, which can later call hide and show, and with
 * a HomeWatcherReceiver; then it builds and attaches the window. The touch listener moves the
 * window and decides whether a release counts as a tap. A tap opens a CashDialog, and a long press
 * toggles one of two side panels and may shift the window. mHasShown records whether the layout is
 * attached, so the add and remove calls stay paired.
 */
package com.belvitec.innotechgamesdk.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.UHFloatActionController;
import com.belvitec.innotechgamesdk.listeners.UHFloatCallBack;
import com.belvitec.innotechgamesdk.receiver.HomeWatcherReceiver;
import com.belvitec.innotechgamesdk.util.DensityUtils;
import com.belvitec.innotechgamesdk.util.Utils;
import com.belvitec.innotechgamesdk.view.CashDialog;

public class FloatWindowService extends Service implements UHFloatCallBack {

    WindowManager mWindowManager;
    /**
     * Shared by creation, dragging, long press and show; any change has to be followed by
     * updateViewLayout to take effect on screen.
     */
    WindowManager.LayoutParams wmParams;
    /**
     * The visibility of the two side panels decides what a long press or a drag does and whether
     * the fade restarts.
     */
    LinearLayout mFloatLayout, unlookLLayout, unlookRLayout;
    ImageView mFloatView;
    private AlphaAnimation alphaAnimation;
    /**
     * True while mFloatLayout is attached to the window manager; it guards addView and removeView
     * so they stay paired.
     */
    private boolean mHasShown;
    private View popView;
    private PopupWindow popupWindow;
    private HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Set by any ACTION_MOVE after a press, so a long press during a drag is ignored.
     */
    private boolean isMove;
    /**
     * The dialog opened by the latest tap, kept so hide and onDestroy can dismiss it.
     */
    private Dialog cashDialog;

    /**
     * 上一次移动时手指的坐标
     */
    private int moveX, moveY;

    /**
     * 按下时手指的坐标
     */
    private int startDownX, startDownY;
    /**
     * The value onTouch returns; true after a release that moved more than 5 px, which consumes
     * the event so no click fires.
     */
    private boolean isIntercept = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets the controller call hide and show on this service.
        UHFloatActionController.getInstance().registerFloatCallBack(this);
        mHomeKeyReceiver = new HomeWatcherReceiver();
        IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Unregistered in onDestroy.
        registerReceiver(mHomeKeyReceiver, mHomeFilter);
        createFloatView();
    }

    /**
     * 创建并显示悬浮窗
     */
    private void createFloatView() {
        //设置WindowManager窗口类型和其他属性
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N onward the window type is TYPE_APPLICATION_OVERLAY on O and later, or
            // TYPE_PHONE otherwise; below N it is TYPE_PHONE only when the overlay permission is
            // granted and TYPE_TOAST when it is not.
            wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String packName = getPackageName();
            if (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packName)) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        wmParams.format = PixelFormat.RGBA_8888;   //背影设置为透明
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不能抢占聚焦点
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗的初始位置
        wmParams.x = 0;    //以屏幕左上角为原点，设置x，y初始值
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;   //设置宽和高
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取悬浮窗布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.uh_float_window_layout, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        // Set right after addView so later hide and onDestroy know the layout is attached.
        mHasShown = true;
        //浮动窗口按钮
        mFloatView = (ImageView) mFloatLayout.findViewById(R.id.iv_float_btn);
        unlookLLayout = mFloatLayout.findViewById(R.id.ll_unlook_l);
        unlookRLayout = mFloatLayout.findViewById(R.id.ll_unlook_r);

        //绘制(测量)，获得跟布局的宽、高
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //开始透明度动画
        startAlphaAnimation();

        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:    //移动
                        isMove = true;
                        // Deltas are taken from the last raw position, not the press position, so
                        // the window follows the finger step by step; for example, moveX 100 and a
                        // raw x of 130 give disX 30, and wmParams.x grows by 30.
                        int disX = (int) event.getRawX() - moveX;   //X轴的移动距离
                        int disY = (int) event.getRawY() - moveY;   //Y轴的移动距离
                        moveX = (int) event.getRawX();   //移动完毕后重新赋值
                        moveY = (int) event.getRawY();
                        wmParams.x += disX;    //调整初始属性位置
                        wmParams.y += disY;
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);   //更新悬浮球控件位置

                        //根据x位置切换收起布局
                        if (unlookLLayout.getVisibility() == View.VISIBLE && wmParams.x < (Utils.getScreenWidth(getApplicationContext()) / 2)) {
                            unlookLLayout.setVisibility(View.GONE);
                            unlookRLayout.setVisibility(View.VISIBLE);
                        } else if (unlookRLayout.getVisibility() == View.VISIBLE && wmParams.x > (Utils.getScreenWidth(getApplicationContext()) / 2)) {
                            unlookLLayout.setVisibility(View.VISIBLE);
                            unlookRLayout.setVisibility(View.GONE);
                        }

                        break;
                    case MotionEvent.ACTION_DOWN:
                        isMove = false;
                        // Stops the fade so the button shows fully while it is touched.
                        alphaAnimation.cancel();
                        mFloatView.setAlpha(255);
                        isIntercept = false;
                        startDownX = (int) event.getRawX();
                        startDownY = (int) event.getRawY();
                        moveX = (int) event.getRawX();
                        moveY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) event.getRawX() - startDownX;
                        int upY = (int) event.getRawY() - startDownY;

                        //如果滑动了x,y轴大于5个像素则不执行点击事件
                        if (5 >= Math.abs(upX) && 5 >= Math.abs(upY)) {
                            isIntercept = false;
                        } else {
                            isIntercept = true;
                        }
                        //两侧收起布局都隐藏时重新开始透明度动画
                        if (View.GONE == unlookLLayout.getVisibility() && View.GONE == unlookRLayout.getVisibility()) {
                            startAlphaAnimation();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false on press lets the view's own tap and long-press handling run;
                // only a release after a real drag is consumed.
                return isIntercept;
            }
        });

        //点击事件
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built with the application context, since a service has no activity.
                cashDialog = new CashDialog(getApplicationContext()).show();
            }
        });

        mFloatView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press after any drag movement does nothing but is still consumed.
                if (!isMove) {
                    if (unlookLLayout.getVisibility() == View.VISIBLE) {
                        // When the left panel is open, the window shifts right by 48 dp as that
                        // panel is hidden.
                        wmParams.x += DensityUtils.dp2px(getApplicationContext(), 48f);
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        unlookLLayout.setVisibility(View.GONE);
                    } else if (unlookRLayout.getVisibility() == View.VISIBLE) {
                        unlookRLayout.setVisibility(View.GONE);
                    } else {
                        // With both panels hidden, a button on the right half of the screen moves
                        // left by 48 dp and opens the left panel, while one on the left half opens
                        // the right panel without moving.
                        if (wmParams.x > (Utils.getScreenWidth(getApplicationContext()) / 2)) {
                            wmParams.x -= DensityUtils.dp2px(getApplicationContext(), 48f);
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            unlookLLayout.setVisibility(View.VISIBLE);
                            unlookRLayout.setVisibility(View.GONE);
                        } else {
                            unlookLLayout.setVisibility(View.GONE);
                            unlookRLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Consuming the long press keeps the click, and so the dialog, from firing after
                // it.
                return true;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cashDialog != null) {
            cashDialog.dismiss();
        }
        // Removing a view that is not attached would throw, so removal depends on mHasShown.
        if (mHasShown) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
        if (mHomeKeyReceiver != null) {
            this.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Creates a fresh animation each time, which replaces the one cancelled on touch down; it
     * waits 0.5 s, fades from full to 0.2 opacity over 3 s, and stays dim afterwards because of
     * fill-after.
     */
    public void startAlphaAnimation() {
        // 透明度从1.0渐变到0.2
        alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(3000);    // 设置动画持续时间
        alphaAnimation.setFillAfter(true);   // 设置动画结束之后的状态是否是动画结束时的状态
        alphaAnimation.setFillBefore(false);

        //设置动画的重复模式：反转REVERSE和重新开始RESTART
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //设置动画播放次数
        alphaAnimation.setRepeatCount(0);
        //设置动画延迟时间
        alphaAnimation.setStartOffset(500);

        mFloatView.startAnimation(alphaAnimation);
    }
    @Override
    public void hide() {
        if (mHasShown) {
            // Clears the dismiss listener first so dismissing the dialog here does not run its
            // callback.
            mWindowManager.removeViewImmediate(mFloatLayout);
            if (cashDialog!=null){
                cashDialog.setOnDismissListener(null);
                cashDialog.dismiss();
            }
        }
        mHasShown = false;
    }

    @Override
    public void show() {
        if (!mHasShown) {
            // Re-adds the same layout with the last wmParams, so the button comes back where it
            // was left.
            mWindowManager.addView(mFloatLayout, wmParams);
        }
        mHasShown = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
