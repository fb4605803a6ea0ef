/*
 * Draggable floating button that lives in its own WindowManager window. The constructor stores the
 * window manager and layout params, registers this view with UHFloatActionController as its
 * show/hide callback, registers a HomeWatcherReceiver and starts a fade. Dragging moves the window
 * by changing params.x and params.y and calling updateViewLayout; a tap opens CashDialog, and a
 * long press toggles one of two side panels whose click hides the button. hide() and show() remove
 * and re-add the same view and unregister and re-register the receiver, and mHasShown keeps the
 * two in step so neither runs twice in a row.
 */
package com.belvitec.innotechgamesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.UHFloatActionController;
import com.belvitec.innotechgamesdk.listeners.UHFloatCallBack;
import com.belvitec.innotechgamesdk.receiver.HomeWatcherReceiver;
import com.belvitec.innotechgamesdk.util.DensityUtils;
import com.belvitec.innotechgamesdk.util.Utils;

@SuppressLint("ViewConstructor")
public class FloatWindowView extends LinearLayout implements UHFloatCallBack {

    /**
     * Same object as this view: inflate with attachToRoot true returns the root it was given, so
     * removing or updating floatLayout acts on this FloatWindowView itself.
     */
    private LinearLayout floatLayout;
    private ImageView floatView;

    private LinearLayout unlookLLayout;
    private LinearLayout unlookRLayout;

    private Context context;
    /**
     * Shared with the window manager. The drag and long-press code change x and y in place and
     * push them with updateViewLayout, and show() reuses them, so the button comes back where it
     * was left.
     */
    WindowManager.LayoutParams params;
    WindowManager windowManager;

    /**
     * init() sets this true, so a first show() call does not add the view a second time; hide()
     * must run before show() can re-add it.
     */
    private boolean mHasShown;

    private HomeWatcherReceiver mHomeKeyReceiver;

    /**
     * Returned from onTouch. It is true only after an ACTION_UP that travelled more than 5 px,
     * which consumes the up event so the click listener does not fire at the end of a drag.
     */
    private boolean isIntercept = false;
    /**
     * Set by any ACTION_MOVE and cleared on ACTION_DOWN, so a long press after even one move event
     * does nothing.
     */
    private boolean isMove;
    /**
     * Raw coordinates of the previous touch event, used to compute the drag delta for each event.
     */
    private int moveX;
    private int moveY;
    /**
     * Raw coordinates of ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    private int startDownX;
    private int startDownY;

    private AlphaAnimation alphaAnimation;

    public FloatWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The only constructor that sets context, windowManager and params and runs init(); the two
     * XML-style constructors leave these null.
     */
    public FloatWindowView(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
        super(context);
        this.context = context;
        this.windowManager = windowManager;
        this.params = params;
        init();
    }

    private void init() {
        UHFloatActionController.getInstance().registerFloatCallBack(this);
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // CLOSE_SYSTEM_DIALOGS is broadcast when the home or recent-apps key is pressed; show()
        // registers again with the same action after a hide().
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(mHomeKeyReceiver, filter);

        floatLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.uh_float_window_layout, this, true);
        initViews();
        mHasShown = true;
        startAlphaAnimation();
    }

    private void initViews() {
        floatView = (ImageView) floatLayout.findViewById(R.id.iv_float_btn);
        unlookLLayout = (LinearLayout) floatLayout.findViewById(R.id.ll_unlook_l);
        unlookRLayout = (LinearLayout) floatLayout.findViewById(R.id.ll_unlook_r);

        floatView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMove = false;
                        // Stops the fade so the button is fully visible while touched; init() has
                        // already created alphaAnimation, so it is not null here.
                        alphaAnimation.cancel();
                        floatView.setAlpha(255);
                        isIntercept = false;
                        startDownX = (int) motionEvent.getRawX();
                        startDownY = (int) motionEvent.getRawY();
                        moveX = (int) motionEvent.getRawX();
                        moveY = (int) motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isMove = true;
                        // The delta is taken from the previous event, not from ACTION_DOWN, so
                        // params.x and params.y accumulate movement. For example, a down at raw x
                        // 300 followed by move events at 310 and 325 adds 10 and then 15 to
                        // params.x.
                        int x = (int) motionEvent.getRawX() - moveX;
                        int y = (int) motionEvent.getRawY() - moveY;
                        moveX = (int) motionEvent.getRawX();
                        moveY = (int) motionEvent.getRawY();
                        params.x += x;
                        params.y += y;
                        windowManager.updateViewLayout(floatLayout, params);

                        // Keeps the open panel on the side facing the screen centre. With a width
                        // of 1080 the midpoint is 540, so dragging to params.x 500 while the left
                        // panel shows swaps it for the right one, and dragging back past 540 swaps
                        // them again.
                        if (unlookLLayout.getVisibility() == View.VISIBLE
                                && params.x < Utils.getScreenWidth(FacebookSdk.getApplicationContext()) / 2)
                        {
                            unlookLLayout.setVisibility(GONE);
                            unlookRLayout.setVisibility(VISIBLE);
                        } else if (unlookRLayout.getVisibility() == View.VISIBLE
                                && params.x > Utils.getScreenWidth(FacebookSdk.getApplicationContext()) / 2) {
                            unlookLLayout.setVisibility(VISIBLE);
                            unlookRLayout.setVisibility(GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int endX = (int) motionEvent.getRawX();
                        int endY = (int) motionEvent.getRawY();
                        int distanceX = Math.abs(endX - startDownX);
                        int distanceY = Math.abs(endY - startDownY);
                        // More than 5 px on either axis counts as a drag. For example, a down at
                        // (100, 200) and an up at (104, 207) give distances of 4 and 7, so the up
                        // event is consumed and no click follows.
                        if (5 < distanceX || 5 < distanceY) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }

                        // The fade restarts only when neither panel is open, so an open panel
                        // keeps the button at full opacity.
                        if (View.GONE == unlookLLayout.getVisibility()
                                && View.GONE == unlookRLayout.getVisibility())
                        {
                            startAlphaAnimation();
                        }
                        break;
                    default:
                        break;
                }
                return isIntercept;
            }
        });

        floatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the cash dialog also removes the floating button, which stays gone until
                // show() is called.
                new CashDialog(context).show();
                hide();
            }
        });

        floatView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Ignored if the press included any move, so dragging never toggles the panels.
                if (!isMove) {
                    if (unlookLLayout.getVisibility() == View.VISIBLE) {
                        // Closing the left panel moves the window 48 dp right, undoing the 48 dp
                        // left shift made when that panel was opened.
                        params.x = params.x + DensityUtils.dp2px(FacebookSdk.getApplicationContext(), 48);
                        windowManager.updateViewLayout(floatLayout, params);

                        unlookLLayout.setVisibility(GONE);
                    } else if (unlookRLayout.getVisibility() == View.VISIBLE) {
                        unlookRLayout.setVisibility(GONE);
                    } else {
                        // Opens the panel toward the screen centre. On the right half, the window
                        // first moves 48 dp left before the left panel appears; on the left half,
                        // the right panel opens without moving the window.
                        if (params.x > Utils.getScreenWidth(FacebookSdk.getApplicationContext()) / 2) {
                            params.x = params.x - DensityUtils.dp2px(FacebookSdk.getApplicationContext(), 48);
                            windowManager.updateViewLayout(floatLayout, params);
                            unlookLLayout.setVisibility(VISIBLE);
                            unlookRLayout.setVisibility(GONE);
                        } else {
                            unlookLLayout.setVisibility(GONE);
                            unlookRLayout.setVisibility(VISIBLE);
                        }
                    }
                }
                // Returning true consumes the long press, so no click is delivered when the finger
                // lifts.
                return true;
            }
        });

        unlookLLayout.setOnClickListener(new HiddenFloatViewListener());
        unlookRLayout.setOnClickListener(new HiddenFloatViewListener());
    }

    /**
     * Shared by both side panels: tapping either one removes the floating window.
     */
    class HiddenFloatViewListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            hide();
        }
    }

    // 开始3秒透明渐变动画
    public void startAlphaAnimation() {
        // Fades from full to 20% opacity over 3 s after a 0.5 s delay. Fill-after holds the view
        // at 20% until the next ACTION_DOWN cancels the animation.
        alphaAnimation = new AlphaAnimation(1f, 0.2f);
        alphaAnimation.setDuration(3000);

        //保持变换后的状态
        alphaAnimation.setFillAfter(true);

        //是否保持动画开始前的状态
        alphaAnimation.setFillBefore(false);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setStartOffset(500);
        floatView.startAnimation(alphaAnimation);
    }

    @Override
    public void hide() {
        // The guard avoids removing a view that is not attached and unregistering a receiver
        // twice; Android throws in both cases.
        if (mHasShown) {
            windowManager.removeViewImmediate(floatLayout);
            context.unregisterReceiver(mHomeKeyReceiver);
        }
        mHasShown = false;
    }

    @Override
    public void show() {
        if (!mHasShown) {
            // Re-adds the same view with the stored params, so its position survives a hide/show
            // cycle, and restarts the fade from full opacity.
            windowManager.addView(floatLayout, params);
            context.registerReceiver(mHomeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            startAlphaAnimation();
        }
        mHasShown = true;
    }
}
