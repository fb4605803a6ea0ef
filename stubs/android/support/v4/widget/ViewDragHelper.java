// Replacement for the support library's android.support.v4.widget.ViewDragHelper: drags a child of a ViewGroup.
package android.support.v4.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets the user drag a child of its parent ViewGroup, as the support library's helper does for one
 * pointer: the parent forwards its touch events (shouldInterceptTouchEvent / processTouchEvent);
 * a child under the finger that the Callback accepts is captured once the move passes the touch
 * slop (or at once when the parent itself gets the down event), follows the finger within the
 * Callback's clamps, and is released with its velocity. Nothing in the project settles a released
 * view (settleCapturedViewAt), so the helper never enters STATE_SETTLING.
 */
public class ViewDragHelper {
    private static final int INVALID_POINTER = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /** What the helper asks of and tells its user. */
    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private final ViewGroup mParentView;
    private final Callback mCallback;
    private final int mTouchSlop;
    private final float mMaxVelocity;
    private final float mMinVelocity;

    private int mDragState;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private VelocityTracker mVelocityTracker;
    private View mCapturedView;

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new ViewDragHelper(forParent.getContext(), forParent, sensitivity, cb);
    }

    private ViewDragHelper(Context context, ViewGroup forParent, float sensitivity, Callback cb) {
        if (forParent == null) throw new IllegalArgumentException("Parent view may not be null");
        if (cb == null) throw new IllegalArgumentException("Callback may not be null");
        mParentView = forParent;
        mCallback = cb;
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = (int) (vc.getScaledTouchSlop() * (1 / sensitivity));
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mMinVelocity = vc.getScaledMinimumFlingVelocity();
    }

    /** Whether the parent should take the touch stream from its children (a drag has begun). */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) cancel();
        trackVelocity(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                saveInitialMotion(ev.getX(), ev.getY(), ev.getPointerId(0));
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) break;
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) break;
                float x = ev.getX(index);
                float y = ev.getY(index);
                View toCapture = findTopChildUnder((int) mInitialMotionX, (int) mInitialMotionY);
                if (toCapture != null && checkTouchSlop(toCapture, x - mInitialMotionX, y - mInitialMotionY)) {
                    tryCaptureViewForDrag(toCapture, mActivePointerId);
                }
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return mDragState == STATE_DRAGGING;
    }

    /** Drives the drag from the touch events the parent receives. */
    public void processTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) cancel();
        trackVelocity(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int pointerId = ev.getPointerId(0);
                View toCapture = findTopChildUnder((int) ev.getX(), (int) ev.getY());
                saveInitialMotion(ev.getX(), ev.getY(), pointerId);
                // the parent got the down itself: capture at once
                tryCaptureViewForDrag(toCapture, pointerId);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) break;
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) break;
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (mDragState == STATE_DRAGGING) {
                    int idx = (int) (x - mLastMotionX);
                    int idy = (int) (y - mLastMotionY);
                    dragTo(mCapturedView.getLeft() + idx, mCapturedView.getTop() + idy, idx, idy);
                    // keep the fraction lost to int truncation
                    mLastMotionX += idx;
                    mLastMotionY += idy;
                } else {
                    View toCapture = findTopChildUnder((int) mInitialMotionX, (int) mInitialMotionY);
                    if (toCapture != null && checkTouchSlop(toCapture, x - mInitialMotionX, y - mInitialMotionY)
                            && tryCaptureViewForDrag(toCapture, mActivePointerId)) {
                        break;
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragState == STATE_DRAGGING) releaseViewForPointerUp();
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragState == STATE_DRAGGING) dispatchViewReleased(0, 0);
                cancel();
                break;
        }
    }

    /** Whether a released view still settles; never here, as nothing settles one (see the class comment). */
    public boolean continueSettling(boolean deferCallbacks) {
        return mDragState == STATE_SETTLING;
    }

    private boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
        if (toCapture == mCapturedView && mActivePointerId == pointerId && mDragState == STATE_DRAGGING) {
            return true;
        }
        if (toCapture != null && mCallback.tryCaptureView(toCapture, pointerId)) {
            if (toCapture.getParent() != mParentView) {
                throw new IllegalArgumentException("captureChildView: parameter must be a descendant of the ViewDragHelper's tracked parent view (" + mParentView + ")");
            }
            mCapturedView = toCapture;
            mActivePointerId = pointerId;
            setDragState(STATE_DRAGGING);
            return true;
        }
        return false;
    }

    private boolean checkTouchSlop(View child, float dx, float dy) {
        boolean horizontal = mCallback.getViewHorizontalDragRange(child) > 0;
        boolean vertical = mCallback.getViewVerticalDragRange(child) > 0;
        if (horizontal && vertical) {
            return dx * dx + dy * dy > mTouchSlop * mTouchSlop;
        } else if (horizontal) {
            return Math.abs(dx) > mTouchSlop;
        } else if (vertical) {
            return Math.abs(dy) > mTouchSlop;
        }
        return false;
    }

    private void dragTo(int left, int top, int dx, int dy) {
        int clampedX = left;
        int clampedY = top;
        int oldLeft = mCapturedView.getLeft();
        int oldTop = mCapturedView.getTop();
        if (dx != 0) {
            clampedX = mCallback.clampViewPositionHorizontal(mCapturedView, left, dx);
            mCapturedView.offsetLeftAndRight(clampedX - oldLeft);
        }
        if (dy != 0) {
            clampedY = mCallback.clampViewPositionVertical(mCapturedView, top, dy);
            mCapturedView.offsetTopAndBottom(clampedY - oldTop);
        }
        if (dx != 0 || dy != 0) {
            mCallback.onViewPositionChanged(mCapturedView, clampedX, clampedY, clampedX - oldLeft, clampedY - oldTop);
        }
    }

    private void releaseViewForPointerUp() {
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        float xvel = clampMag(mVelocityTracker.getXVelocity(mActivePointerId));
        float yvel = clampMag(mVelocityTracker.getYVelocity(mActivePointerId));
        dispatchViewReleased(xvel, yvel);
    }

    private void dispatchViewReleased(float xvel, float yvel) {
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        if (mDragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private float clampMag(float value) {
        float absValue = Math.abs(value);
        if (absValue < mMinVelocity) return 0;
        if (absValue > mMaxVelocity) return value > 0 ? mMaxVelocity : -mMaxVelocity;
        return value;
    }

    private void setDragState(int state) {
        if (mDragState != state) {
            mDragState = state;
            mCallback.onViewDragStateChanged(state);
            if (mDragState == STATE_IDLE) {
                mCapturedView = null;
            }
        }
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void saveInitialMotion(float x, float y, int pointerId) {
        mInitialMotionX = mLastMotionX = x;
        mInitialMotionY = mLastMotionY = y;
        mActivePointerId = pointerId;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
    }

    /** Forgets the touch stream. */
    private void cancel() {
        mActivePointerId = INVALID_POINTER;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
