// Replacement for com.youth.banner.Banner (Banner library, no registry here serves it): a pager of images.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image at a time: start() makes one ImageView per image (loaded through the
 * ImageLoader), only the current one VISIBLE, the others GONE. With auto play on it moves to the
 * next image every delay time (wrapping around); a horizontal swipe moves to the next or previous
 * one; a click on the shown image reports its position to the OnBannerListener.
 * <p>
 * Style 0 (no indicator, no title) is the only style the project uses: the style, the indicator
 * gravity and the titles are taken and not drawn.
 */
public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private List<?> imageUrls = new ArrayList<>();
    private ImageLoader imageLoader;
    private Transformer transformer = new Transformer();
    private boolean isAutoPlay = true;
    private int delayTime = 2000;
    private OnBannerListener listener;

    private int currentItem;
    private float downX;
    private float downY;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (isAutoPlay && getChildCount() > 1) {
                showPage(currentItem + 1);
                handler.postDelayed(task, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends Transformer> transformer) {
        try {
            this.transformer = transformer.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot make the page transformer " + transformer, e);
        }
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the pages from the images set and shows the first; call after the setters. */
    public Banner start() {
        handler.removeCallbacks(task);
        removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), imageUrls.get(i), imageView);
            }
        }
        currentItem = 0;
        if (getChildCount() > 0) {
            showPage(0);
        }
        startAutoPlay();
        return this;
    }

    private void showPage(int position) {
        int count = getChildCount();
        currentItem = ((position % count) + count) % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == currentItem ? VISIBLE : GONE);
        }
        transformer.transformPage(getChildAt(currentItem));
    }

    private void startAutoPlay() {
        handler.removeCallbacks(task);
        if (isAutoPlay && getChildCount() > 1) {
            handler.postDelayed(task, delayTime);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // a horizontal move past the slop is a swipe, taken from the image (no click)
                return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return getChildCount() > 1;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (getChildCount() > 1 && Math.abs(dx) > touchSlop) {
                    showPage(dx < 0 ? currentItem + 1 : currentItem - 1);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!handler.hasCallbacks(task)) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
