package valrilin.social.network.holding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a hold-to-act button: the held button slides towards its sliding direction, which
 * follows the layout direction of the configuration (see DirectionHelper).
 */
public class HoldingButtonLayout extends FrameLayout {

    /**
     * Side the held button slides to.
     */
    public enum Direction {
        START, END;

        /**
         * The same side seen in a right-to-left layout.
         */
        public Direction toRtl() {
            return this == START ? END : START;
        }
    }

    public enum LayoutDirection {
        LTR, RTL
    }

    private Direction mDirection;

    public HoldingButtonLayout(Context context) {
        this(context, null);
    }

    public HoldingButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoldingButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDirection = DirectionHelper.resolveDefaultSlidingDirection(this);
    }

    public Direction getDirection() {
        return mDirection;
    }

    /**
     * The direction is given as for a left-to-right layout and mirrored in a right-to-left one.
     */
    public void setDirection(Direction direction) {
        mDirection = DirectionHelper.adaptSlidingDirection(this, direction);
    }
}
