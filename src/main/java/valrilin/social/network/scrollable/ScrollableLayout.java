package valrilin.social.network.scrollable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.inter.CanScrollVerticallyDelegate;
import valrilin.social.network.inter.CloseUpAlgorithm;
import valrilin.social.network.inter.CloseUpIdleAnimationTime;
import valrilin.social.network.inter.OnFlingOverListener;
import valrilin.social.network.inter.OnScrollChangedListener;
import valrilin.social.network.inter.OverScrollListener;

/**
 * Collapsing-header container of the profile and blog screens. It scrolls its whole content up by
 * at most maxScrollY (the header height), so the header slides away and the draggable view (the
 * tabs) stays on screen; after that the gesture goes on in the content (the pager's list).
 *
 * <p>Children are laid out as in a FrameLayout: the header, then the draggable view with a top
 * margin of the header height, then the content with a top margin of header plus tabs. The
 * layout measures its children maxScrollY taller than itself, so a match_parent content fills the
 * screen under the tabs once the header is gone.
 *
 * <p>maxScrollY is the {@code scrollable_maxScroll} attribute when set, else the height of the
 * child named by {@code scrollable_maxScrollViewId}, else the height of the first child.
 *
 * <p>A drag that starts on the visible header or on the draggable view moves the header either
 * way. A drag that starts on the content first collapses the header; dragging down expands it
 * only once the {@link CanScrollVerticallyDelegate} says the content cannot scroll up any more.
 * A fling that collapses the header hands the rest of its distance to the
 * {@link OnFlingOverListener}. With a {@link CloseUpAlgorithm} set, a release settles at the
 * offset it chooses instead, animated for {@link CloseUpIdleAnimationTime} and configured by the
 * {@link CloseUpAnimatorConfigurator}. With an {@link OverScrollListener} set, pulling down
 * further than fully expanded is reported to it.
 */
public class ScrollableLayout extends FrameLayout {

    private static final long DEFAULT_CLOSE_UP_MILLIS = 250L;
    private static final int INVALID_POINTER = -1;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private int mFixedMaxScrollY;
    private int mMaxScrollViewId;
    private int mMaxScrollY;

    private View mDraggableView;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnFlingOverListener mOnFlingOverListener;
    private final List<OnScrollChangedListener> mOnScrollChangedListeners = new ArrayList<>(3);
    private CloseUpAlgorithm mCloseUpAlgorithm;
    private CloseUpIdleAnimationTime mCloseUpIdleAnimationTime;
    private CloseUpAnimatorConfigurator mCloseUpAnimatorConfigurator;
    private OverScrollListener mOverScrollListener;
    private ValueAnimator mCloseUpAnimator;

    private int mActivePointerId = INVALID_POINTER;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mIsDragging;
    private boolean mGestureIgnored;
    private boolean mSelfScrolling;
    private boolean mHeaderTouch;
    private int mOverScrollY;
    private boolean mFlingUp;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollableLayout, defStyleAttr, 0);
            try {
                mFixedMaxScrollY = array.getDimensionPixelSize(R.styleable.ScrollableLayout_scrollable_maxScroll, 0);
                mMaxScrollViewId = array.getResourceId(R.styleable.ScrollableLayout_scrollable_maxScrollViewId, 0);
            } finally {
                array.recycle();
            }
        }
    }

    /**
     * The view (the tabs) that drags the header wherever the content stands.
     */
    public void setDraggableView(View view) {
        this.mDraggableView = view;
    }

    /**
     * Answers whether the content (the current page's list) can still scroll.
     */
    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.mCanScrollVerticallyDelegate = delegate;
    }

    /**
     * Gets the distance and time left of a fling that collapsed the header completely.
     */
    public void setOnFlingOverListener(OnFlingOverListener listener) {
        this.mOnFlingOverListener = listener;
    }

    /**
     * Each listener is called with (y, oldY, maxY) on every change of the scroll offset.
     */
    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        if (listener != null && !mOnScrollChangedListeners.contains(listener)) {
            mOnScrollChangedListeners.add(listener);
        }
    }

    public void setCloseUpAlgorithm(CloseUpAlgorithm closeUpAlgorithm) {
        this.mCloseUpAlgorithm = closeUpAlgorithm;
    }

    public void setCloseUpIdleAnimationTime(CloseUpIdleAnimationTime closeUpIdleAnimationTime) {
        this.mCloseUpIdleAnimationTime = closeUpIdleAnimationTime;
    }

    public void setCloseUpAnimatorConfigurator(CloseUpAnimatorConfigurator configurator) {
        this.mCloseUpAnimatorConfigurator = configurator;
    }

    /**
     * The listener being replaced is cleared first.
     */
    public void setOverScrollListener(OverScrollListener listener) {
        if (mOverScrollListener != null && mOverScrollListener != listener) {
            mOverScrollListener.clear();
        }
        mOverScrollY = 0;
        this.mOverScrollListener = listener;
    }

    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int maxScrollY = resolveMaxScrollY();
        if (maxScrollY > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            final int height = getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
        if (maxScrollY != mMaxScrollY) {
            mMaxScrollY = maxScrollY;
            if (getScrollY() > maxScrollY) {
                scrollTo(getScrollX(), maxScrollY);
            }
        }
    }

    private int resolveMaxScrollY() {
        if (mFixedMaxScrollY > 0) {
            return mFixedMaxScrollY;
        }
        final View view;
        if (mMaxScrollViewId != 0) {
            view = findViewById(mMaxScrollViewId);
        } else {
            view = getChildCount() > 0 ? getChildAt(0) : null;
        }
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        return view.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t != oldt) {
            for (OnScrollChangedListener listener : new ArrayList<>(mOnScrollChangedListeners)) {
                listener.onScrollChanged(t, oldt, mMaxScrollY);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) {
            return getScrollY() < mMaxScrollY || canContentScrollVertically(direction);
        }
        return getScrollY() > 0 || canContentScrollVertically(direction);
    }

    private boolean canContentScrollVertically(int direction) {
        return mCanScrollVerticallyDelegate != null && mCanScrollVerticallyDelegate.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mMaxScrollY <= 0) {
            return super.dispatchTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                stopMotion();
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                mActivePointerId = ev.getPointerId(0);
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mIsDragging = false;
                mGestureIgnored = false;
                mSelfScrolling = false;
                mOverScrollY = 0;
                mHeaderTouch = ev.getY() < mMaxScrollY - getScrollY() || isTouchOn(mDraggableView, ev);
                super.dispatchTouchEvent(ev);
                // Always true, so the rest of the gesture comes here even when no child took it.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                mVelocityTracker.addMovement(ev);
                final int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0 || mGestureIgnored) {
                    return super.dispatchTouchEvent(ev);
                }
                final float x = ev.getX(index);
                final float y = ev.getY(index);
                if (!mIsDragging) {
                    final float dx = Math.abs(x - mDownX);
                    final float dy = Math.abs(y - mDownY);
                    if (dx > mTouchSlop && dx > dy) {
                        // A sideways swipe belongs to the pager.
                        mGestureIgnored = true;
                        return super.dispatchTouchEvent(ev);
                    }
                    if (dy <= mTouchSlop) {
                        return super.dispatchTouchEvent(ev);
                    }
                    mIsDragging = true;
                    mLastY = y;
                }
                final int dy = (int) (mLastY - y);
                if (dy == 0) {
                    return mSelfScrolling || super.dispatchTouchEvent(ev);
                }
                // Keeps the fraction that the int cast dropped.
                mLastY -= dy;
                if (shouldScrollSelf(dy)) {
                    if (!mSelfScrolling) {
                        mSelfScrolling = true;
                        dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                    }
                    scrollSelfBy(dy);
                    return true;
                }
                if (mSelfScrolling) {
                    // Header fully collapsed (or expanded): the content goes on from here.
                    mSelfScrolling = false;
                    releaseOverScroll();
                    dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                mVelocityTracker.addMovement(ev);
                final int index = ev.getActionIndex();
                mActivePointerId = ev.getPointerId(index);
                mLastY = ev.getY(index);
                return mSelfScrolling || super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_POINTER_UP: {
                mVelocityTracker.addMovement(ev);
                final int index = ev.getActionIndex();
                if (ev.getPointerId(index) == mActivePointerId) {
                    final int newIndex = index == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newIndex);
                    mLastY = ev.getY(newIndex);
                }
                return mSelfScrolling || super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mVelocityTracker.addMovement(ev);
                final boolean selfScrolling = mSelfScrolling;
                final boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                mSelfScrolling = false;
                mIsDragging = false;
                if (selfScrolling) {
                    releaseOverScroll();
                    if (up) {
                        onRelease();
                    }
                    mActivePointerId = INVALID_POINTER;
                    return true;
                }
                mActivePointerId = INVALID_POINTER;
                super.dispatchTouchEvent(ev);
                return true;
            }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * @param dy positive when the finger moves up (the header collapses)
     */
    private boolean shouldScrollSelf(int dy) {
        final int y = getScrollY();
        if (dy > 0) {
            return mOverScrollY > 0 || y < mMaxScrollY;
        }
        if (!mHeaderTouch && canContentScrollVertically(-1)) {
            // The list scrolls back to its top before the header comes down.
            return false;
        }
        if (y > 0) {
            return true;
        }
        return mOverScrollListener != null && mOverScrollListener.hasOverScroll(this, mOverScrollY - dy);
    }

    private void scrollSelfBy(int dy) {
        if (mOverScrollListener != null) {
            if (dy < 0 && getScrollY() == 0) {
                mOverScrollY = Math.min(mOverScrollY - dy, mMaxScrollY);
                mOverScrollListener.onOverScrolled(this, mOverScrollY);
                return;
            }
            if (dy > 0 && mOverScrollY > 0) {
                final int used = Math.min(dy, mOverScrollY);
                mOverScrollY -= used;
                mOverScrollListener.onOverScrolled(this, mOverScrollY);
                dy -= used;
                if (dy == 0) {
                    return;
                }
            }
        }
        scrollTo(getScrollX(), getScrollY() + dy);
    }

    private void releaseOverScroll() {
        if (mOverScrollY > 0 && mOverScrollListener != null) {
            mOverScrollY = 0;
            mOverScrollListener.onCancelled(this);
        }
        mOverScrollY = 0;
    }

    private void onRelease() {
        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
        // Positive when the content moves up.
        final int velocity = -(int) mVelocityTracker.getYVelocity(mActivePointerId);
        if (Math.abs(velocity) >= mMinFlingVelocity) {
            if (mCloseUpAlgorithm != null) {
                animateTo(mCloseUpAlgorithm.getFlingFinalY(this, true, getScrollY(), velocity, mMaxScrollY), velocity);
            } else {
                fling(velocity);
            }
        } else if (mCloseUpAlgorithm != null) {
            animateTo(mCloseUpAlgorithm.getIdleFinalY(this, getScrollY(), mMaxScrollY), 0);
        }
    }

    private void fling(int velocity) {
        mFlingUp = velocity > 0;
        // Unbounded, so getFinalY tells how far the whole fling would go.
        mScroller.fling(getScrollX(), getScrollY(), 0, velocity, 0, 0,
                Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        final int y = mScroller.getCurrY();
        if (mFlingUp && y >= mMaxScrollY) {
            final int remaining = mScroller.getFinalY() - y;
            final long duration = Math.max(0, mScroller.getDuration() - mScroller.timePassed());
            mScroller.forceFinished(true);
            scrollTo(getScrollX(), mMaxScrollY);
            if (mOnFlingOverListener != null && remaining > 0) {
                mOnFlingOverListener.onFlingOver(remaining, duration);
            }
            return;
        }
        if (!mFlingUp && y <= 0) {
            mScroller.forceFinished(true);
            scrollTo(getScrollX(), 0);
            return;
        }
        scrollTo(getScrollX(), y);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void animateTo(int finalY, int velocity) {
        final int startY = getScrollY();
        final int endY = Math.max(0, Math.min(finalY, mMaxScrollY));
        if (startY == endY) {
            return;
        }
        final long duration = mCloseUpIdleAnimationTime != null
                ? mCloseUpIdleAnimationTime.compute(this, startY, endY, velocity)
                : DEFAULT_CLOSE_UP_MILLIS;
        final ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.setDuration(Math.max(0, duration));
        if (mCloseUpAnimatorConfigurator != null) {
            mCloseUpAnimatorConfigurator.configure(animator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(getScrollX(), (Integer) animation.getAnimatedValue());
            }
        });
        mCloseUpAnimator = animator;
        animator.start();
    }

    private void stopMotion() {
        if (mCloseUpAnimator != null) {
            mCloseUpAnimator.cancel();
            mCloseUpAnimator = null;
        }
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        final MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    private static boolean isTouchOn(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final float x = ev.getRawX();
        final float y = ev.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMotion();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }
}
