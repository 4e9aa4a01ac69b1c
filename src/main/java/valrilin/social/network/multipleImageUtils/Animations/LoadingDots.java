package valrilin.social.network.multipleImageUtils.Animations;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots that bounce one after the other: the "friend is typing" mark of the chat.
 * startAnimation() may be called on every bind; it starts the bounce only when it is not already
 * running. The bounce stops while the view is detached from the window and starts again when it
 * comes back, until stopAnimation() is called.
 */
public class LoadingDots extends View {

    private static final int DOT_COUNT = 3;
    private static final long CYCLE_MILLIS = 1200L;
    /** Share of the cycle that one dot spends jumping; the dots start a third of that apart. */
    private static final float JUMP_SHARE = 0.5F;
    private static final int DOT_COLOR = 0xFF9E9E9E;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotSize;
    private final float mDotSpacing;
    private final float mJumpHeight;
    private ValueAnimator mAnimator;
    private float mProgress;
    private boolean mAnimationRequested;

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float density = getResources().getDisplayMetrics().density;
        mDotSize = 7 * density;
        mDotSpacing = 4 * density;
        mJumpHeight = 6 * density;
        mPaint.setColor(DOT_COLOR);
    }

    /**
     * Starts the bounce; does nothing while it already runs.
     */
    public void startAnimation() {
        mAnimationRequested = true;
        if (mAnimator != null && mAnimator.isStarted()) {
            return;
        }
        if (!ViewCompat.isAttachedToWindow(this)) {
            // Started in onAttachedToWindow.
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0F, 1F);
        mAnimator.setDuration(CYCLE_MILLIS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        mAnimationRequested = false;
        cancelAnimator();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = 0F;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimationRequested) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = (int) Math.ceil(DOT_COUNT * mDotSize + (DOT_COUNT - 1) * mDotSpacing)
                + getPaddingLeft() + getPaddingRight();
        final int height = (int) Math.ceil(mDotSize + mJumpHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float radius = mDotSize / 2F;
        final float contentWidth = DOT_COUNT * mDotSize + (DOT_COUNT - 1) * mDotSpacing;
        final float left = getPaddingLeft()
                + Math.max(0F, (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2F);
        final float baseY = getHeight() - getPaddingBottom() - radius;
        for (int i = 0; i < DOT_COUNT; i++) {
            final float cx = left + radius + i * (mDotSize + mDotSpacing);
            final float cy = baseY - mJumpHeight * jump(i);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }

    /**
     * Height of dot i from 0 (resting) to 1 (top of the jump) at the current progress.
     */
    private float jump(int i) {
        if (mAnimator == null) {
            return 0F;
        }
        float phase = mProgress - i * (JUMP_SHARE / DOT_COUNT);
        if (phase < 0F) {
            phase += 1F;
        }
        if (phase >= JUMP_SHARE) {
            return 0F;
        }
        return (float) Math.sin(Math.PI * phase / JUMP_SHARE);
    }
}
