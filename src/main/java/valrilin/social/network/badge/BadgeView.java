/*
 * Draws a count as bold white text on a rounded GradientDrawable and pins it over a target view
 * inside a BadgeContainer frame. attach either reuses the frame that already wraps the target,
 * dropping any older badge in it, or swaps the target for a new frame holding the target and the
 * badge. The target fills the frame and the badge sits at a gravity given by badgePosition.
 * Position, colour and visibility can be changed later, and show and hide can fade over
 * FADE_MILLIS.
 */
package valrilin.social.network.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small rounded count label pinned on a corner of another view (the notifications button, the
 * messages tab). The constructor puts the target in a FrameLayout that takes the target's place
 * and layout parameters, and adds the badge over it, hidden until show() is called. A second
 * badge on the same target replaces the first.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;
    public static final int POSITION_TOP_CENTER = 6;
    public static final int POSITION_BOTTOM_CENTER = 7;
    /** Vertically centred on the right edge, e.g. on the last tab of a tab bar. */
    public static final int POSITION_CENTER_RIGHT = 8;

    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#CCFF0000");
    private static final long FADE_MILLIS = 200L;

    private final GradientDrawable background = new GradientDrawable();
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Gap in pixels between the badge and each edge of the frame, derived once from the screen
     * density.
     */
    private final int margin;

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are given in dp and scaled by density. Example: at density 2 the margin and
        // horizontal padding are 10 px, the vertical padding 2 px, the minimum width 36 px and the
        // corner radius 18 px.
        final float density = getResources().getDisplayMetrics().density;
        margin = (int) (5 * density);
        final int paddingH = (int) (5 * density);
        final int paddingV = (int) (1 * density);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setMinWidth((int) (18 * density));
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(Color.WHITE);
        background.setCornerRadius(9 * density);
        background.setColor(DEFAULT_BACKGROUND_COLOR);
        // The drawable is kept in a field so setBackgroundColor can recolour it without losing the
        // corners.
        setBackground(background);
        setVisibility(View.GONE);
        // With a null target nothing is attached, and the caller places the badge itself.
        if (target != null) {
            attach(context, target);
        }
    }

    private void attach(Context context, View target) {
        final ViewParent parent = target.getParent();
        if (parent instanceof BadgeContainer) {
            final BadgeContainer container = (BadgeContainer) parent;
            // Walks backwards so removing a child does not shift the ones still to be checked.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof BadgeView) {
                    container.removeViewAt(i);
                }
            }
            container.addView(this, badgeLayoutParams());
            return;
        }
        if (!(parent instanceof ViewGroup)) {
            // Not in a layout yet: the badge can only be used on its own.
            return;
        }
        final ViewGroup group = (ViewGroup) parent;
        final int index = group.indexOfChild(target);
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target must leave its parent before the container can take it, because a view can
        // have only one parent.
        group.removeViewAt(index);
        final BadgeContainer container = new BadgeContainer(context);
        container.setId(View.NO_ID);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, badgeLayoutParams());
        // Inserting at the old index with the target's own layout params keeps its place and size
        // in the parent layout.
        group.addView(container, index, params);
    }

    /**
     * Reads badgePosition at call time. The constructor attaches with the default top right, so a
     * position chosen later is applied through setBadgePosition.
     */
    private FrameLayout.LayoutParams badgeLayoutParams() {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_CENTER:
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case POSITION_BOTTOM_CENTER:
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case POSITION_CENTER_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
        }
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /**
     * One of the POSITION_ constants; an unknown value means top right.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        // On a badge with no container the value is only stored.
        if (getParent() instanceof BadgeContainer) {
            setLayoutParams(badgeLayoutParams());
        }
    }

    /**
     * Keeps the rounded shape while changing its colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void show() {
        show(false);
    }

    public void show(boolean animate) {
        // Already visible with no running animation means there is nothing to do. A badge that is
        // fading out is still VISIBLE but has an animation, so it passes this check and is shown
        // again.
        if (getVisibility() == View.VISIBLE && getAnimation() == null) {
            return;
        }
        // Stops any running fade before the new state is applied.
        clearAnimation();
        setVisibility(View.VISIBLE);
        if (animate) {
            final Animation animation = new AlphaAnimation(0F, 1F);
            animation.setDuration(FADE_MILLIS);
            startAnimation(animation);
        }
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean animate) {
        // Both INVISIBLE and GONE count as hidden here.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        clearAnimation();
        if (!animate) {
            setVisibility(View.GONE);
            return;
        }
        final Animation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(FADE_MILLIS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The badge stays VISIBLE while it fades and only becomes GONE when the fade ends.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        startAnimation(animation);
    }

    /**
     * The frame that takes the target's place in its layout.
     */
    static final class BadgeContainer extends FrameLayout {

        /**
         * A type of its own lets attach tell a frame it made for a badge apart from any other
         * FrameLayout parent.
         */
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
