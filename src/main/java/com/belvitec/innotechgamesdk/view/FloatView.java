/*
 * A LinearLayout that holds a draggable floating button plus two hidden side panels, with dragging
 * handled by a ViewDragHelper. Touch events pass through onInterceptTouchEvent and onTouchEvent
 * into the helper. Its callbacks clamp the position and track which half of the screen the button
 * is on in currentPosition, and on release they store the drop point in initPointPosition, which
 * onLayout uses to place rootLayout on every pass. The button fades after each release and is
 * restored when a drag is captured. A tap opens a CashDialog, a long press toggles the panel on
 * the side facing the screen center, and tapping a panel hides the whole view.
 */
package com.belvitec.innotechgamesdk.view;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.util.DensityUtils;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.Utils;

/**
 * 悬浮按钮
 */

public class FloatView extends LinearLayout {
    private ViewDragHelper mDragger;//用于悬浮按钮拖动
    private LinearLayout rootLayout;//根布局
    private LinearLayout floatLayout;//悬浮按钮布局
    private ImageView floatView;//悬浮按钮
    private AlphaAnimation alphaAnimation;
    private boolean isFirst;//判断 是否初始化悬浮按钮的位置 true初始化过 false未初始化
    /**
     * Set by any touch on the button and cleared by the next onTouchEvent call.
     */
    private boolean isMove;//判断是否点击
    private static final int FLOAT_LEFT = 1;//悬浮按钮所在的位置
    private static final int FLOAT_RIGHT = 2;//悬浮按钮所在的位置

    /**
     * Changes only in onViewPositionChanged, with different thresholds for each direction.
     */
    private int currentPosition = FLOAT_LEFT;
    /**
     * Left/top of rootLayout, set on the first layout pass and again on each release; onLayout
     * always places rootLayout here.
     */
    private Point initPointPosition = new Point();
    private Context context;

    private LinearLayout unlookLLayout;
    private LinearLayout unlookRLayout;

    public FloatView(Context context) {
        this(context,null);
    }
    public FloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
    private void init(){
        floatLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.uh_float_window_layout,this,true);
        rootLayout = (LinearLayout) floatLayout.findViewById(R.id.ll_root);
        floatView = (ImageView) floatLayout.findViewById(R.id.iv_float_btn);
        unlookLLayout = (LinearLayout) floatLayout.findViewById(R.id.ll_unlook_l);
        unlookRLayout = (LinearLayout) floatLayout.findViewById(R.id.ll_unlook_r);
        // INVISIBLE, unlike GONE, keeps the panels' space in the layout, so showing one later does
        // not shift the button.
        unlookLLayout.setVisibility(View.INVISIBLE);
        unlookRLayout.setVisibility(View.INVISIBLE);
        unlookLLayout.setOnClickListener(new HiddenFloatViewListener());
        unlookRLayout.setOnClickListener(new HiddenFloatViewListener());
        startAlphaAnimation();
        // A sensitivity of 1.0f keeps the helper's default touch slop.
        mDragger = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            /**
             * @param state
             *            The new state being observed. One of STATE_IDLE(值为：0，没有交互动作，即没有被拖拽),
             *            STATE_DRAGGING(值为：1，正在滑动), or STATE_SETTLING(值为：2,直接定位到一个位置去了)
             */
            @Override
            public void onViewDragStateChanged(int state) {
                switch (state) {
                    case ViewDragHelper.STATE_DRAGGING:// 正在滑动
                        L.e("正在滑动");
                        break;
                    case ViewDragHelper.STATE_IDLE:// 滑动结束
                        L.e("滑动结束");
                        break;
                    case ViewDragHelper.STATE_SETTLING:// 直接定位到一个位置去了(没有交互动作，即没有被拖拽)
                        L.e("直接定位到一个位置去了(没有交互动作，即没有被拖拽)");
                        break;
                }
            }
            /**
             * 拖拽开始时调用，任何子View都可被拖动;
             * changedView(被拖动的View)
             */
            @Override
            public boolean tryCaptureView(View changedView, int pointerId) {
                // Every child can be captured, but only rootLayout cancels the running fade and
                // resets the button's alpha.
                if(changedView == rootLayout){
                    alphaAnimation.cancel();
                    floatView.setAlpha(255);
                }
                return true;
            }
            /**
             * 当View被拖动的时候触发的函数;
             * @param child 被拖动的View
             * @param left 移动后的距离父控件左边的距离
             * @param dx 移动后的位置与移动前的位置的差值
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // 对左右进行限制，允许超出边界48dp
                int paddingLeft = getPaddingLeft();
                int maxLeft = getWidth() - child.getWidth() - paddingLeft;
                L.e("clampViewPositionHorizontal", "" + Math.min(Math.max(left, paddingLeft), maxLeft));
                int viewwidth = DensityUtils.dp2px(context,48);
                // Allows 48dp of overshoot on both sides. With width 1080, child 200, padding 0
                // and density 3 (144px), left is clamped to -144..1024.
                return Math.min(Math.max(left, paddingLeft-viewwidth), maxLeft + viewwidth);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // 对顶部和底部进行限制
                int paddingTop = getPaddingTop();
                int maxHeight = getHeight() - child.getHeight() - paddingTop;
                // Vertically there is no overshoot: height 1920, child 200 and padding 0 give top
                // in 0..1720.
                return Math.min(Math.max(top, paddingTop), maxHeight);
            }
            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive drag range lets the helper start a drag even though the button itself
                // is clickable.
                return FloatView.this.getMeasuredWidth() - child.getMeasuredWidth();
            }
            @Override
            public int getViewVerticalDragRange(View child) {
                return FloatView.this.getMeasuredHeight() - child.getMeasuredHeight();
            }
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The thresholds differ: at 1080px width and density 3, the button switches to
                // right once left reaches 396, and back to left only below 252. Moves between the
                // two leave the side unchanged. An open panel is swapped to the inner side,
                // otherwise both stay hidden.
                if(currentPosition == FLOAT_LEFT&&left>=Utils.getScreenWidth(context)/2-DensityUtils.dp2px(context,48)){
                    L.e("onViewPositionChanged","移动到右边了");
                    currentPosition = FLOAT_RIGHT;
                    if(unlookRLayout.getVisibility()==View.VISIBLE){
                        L.e("onViewPositionChanged","右侧显示中");
                        unlookLLayout.setVisibility(View.VISIBLE);
                        unlookRLayout.setVisibility(View.INVISIBLE);
                    }else {
                        L.e("onViewPositionChanged","非右侧显示中");
                        unlookLLayout.setVisibility(View.INVISIBLE);
                        unlookRLayout.setVisibility(View.INVISIBLE);
                    }

                }else if(currentPosition == FLOAT_RIGHT&&left<Utils.getScreenWidth(context)/2-DensityUtils.dp2px(context,96)){
                    L.e("onViewPositionChanged","移动到左边了");
                    currentPosition = FLOAT_LEFT;
                    if(unlookLLayout.getVisibility()==View.VISIBLE){
                        L.e("onViewPositionChanged","左侧显示中");
                        unlookLLayout.setVisibility(View.INVISIBLE);
                        unlookRLayout.setVisibility(View.VISIBLE);
                    }else {
                        L.e("onViewPositionChanged","非左侧显示中");
                        unlookLLayout.setVisibility(View.INVISIBLE);
                        unlookRLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
            /**
             * 当拖拽停止的时候调用;
             */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Restarts the fade and records the drop point, so the next layout pass keeps the
                // button where it was released.
                startAlphaAnimation();
                initPointPosition.x = releasedChild.getLeft();
                initPointPosition.y = releasedChild.getTop();
            }
        });
        floatView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                L.e("FloatView","floatView Touch:"+motionEvent.getAction());
                isMove = true;
                // Before passing on, it marks the touch so onTouchEvent reports the event as
                // consumed.
                return false;//一定要false ,否则会导致onClick事件的失效
            }
        });
        floatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                L.e("FloatView","onClick");
                // Each tap creates and shows a new CashDialog.
                new CashDialog(context).show();
            }
        });
        floatView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                L.e("FloatView","onLongClick");
                // Uses the last drop position rather than currentPosition, with the same two
                // thresholds. A long press between them (252..396 in the drag example) toggles no
                // panel. Returning true keeps a click from firing after the long press.
                if(initPointPosition.x>=Utils.getScreenWidth(context)/2-DensityUtils.dp2px(context,48)){
                    if(unlookLLayout.getVisibility()==View.VISIBLE){
                        unlookLLayout.setVisibility(View.INVISIBLE);
                        unlookRLayout.setVisibility(View.INVISIBLE);
                    }else{
                        unlookLLayout.setVisibility(View.VISIBLE);
                        unlookRLayout.setVisibility(View.INVISIBLE);
                    }
                }else if(initPointPosition.x<Utils.getScreenWidth(context)/2-DensityUtils.dp2px(context,96)){
                    if(unlookRLayout.getVisibility()==View.VISIBLE){
                        unlookLLayout.setVisibility(View.INVISIBLE);
                        unlookRLayout.setVisibility(View.INVISIBLE);
                    }else{
                        unlookLLayout.setVisibility(View.INVISIBLE);
                        unlookRLayout.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
    }
    /**
     * floatLayout is this view itself, because inflate with attachToRoot true returns the root.
     * Tapping either panel therefore hides the whole floating view.
     */
    class HiddenFloatViewListener implements OnClickListener{
        @Override
        public void onClick(View view) {
            floatLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper starts intercepting once a drag passes the touch slop, taking the gesture
        // from the button.
        return mDragger.shouldInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 将触屏事件转发给ViewDragHelper
        mDragger.processTouchEvent(event);
        // Returns true only when the button registered a touch since the last call, then clears
        // the flag. That event counts as consumed, so the rest of the gesture keeps reaching this
        // view and the helper.
        if(isMove){
            isMove = false;
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        /**
         * 如果返回true,动画还需要继续执行
         */
        if (mDragger.continueSettling(true)) {
            /**
             * invalidate()会重新调用onDraw()，而onDraw()中调用了computeScroll所以可以连续刷新界面
             */
            invalidate();
        }
    }

    /**
     * 初始化floatView的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only on the first pass, the start point is rootLayout's laid-out left shifted 48dp left,
        // matching the overshoot the horizontal clamp allows.
        if (!isFirst) {
            initPointPosition.x = rootLayout.getLeft()-DensityUtils.dp2px(context,48);
            initPointPosition.y = rootLayout.getTop();
            isFirst = true;
        }
        // Re-placing rootLayout on every pass keeps it at the stored point, which a plain
        // super.onLayout would otherwise reset.
        rootLayout.layout(
                initPointPosition.x,
                initPointPosition.y,
                initPointPosition.x + rootLayout.getMeasuredWidth(),
                initPointPosition.y + rootLayout.getMeasuredHeight()
        );
    }

    /**
     * Fades the button from full to 0.2 opacity over 3000 ms after a 500 ms delay, and fillAfter
     * keeps it dim. Each call replaces the field, so tryCaptureView cancels the latest fade.
     */
    public void startAlphaAnimation(){
        alphaAnimation = new AlphaAnimation(1.0f,0.2f);//渐变动画, fromAlpha, toAlpha
        alphaAnimation.setDuration(3000);//持续时间毫秒
        alphaAnimation.setFillAfter(true);//是否停留在动画结束时那一刻的属性 1(true) 0(false)
        alphaAnimation.setFillBefore(false);//是否回到动画执行之前的属性
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);//重复的循环类型
        alphaAnimation.setRepeatCount(0);//重复的次数
        alphaAnimation.setStartOffset(500);//启动延迟毫秒
        floatView.startAnimation(alphaAnimation);
    }
}
