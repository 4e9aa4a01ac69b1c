/*
 * A FrameLayout that inflates the headerprofilotherblog layout into itself and, when built from
 * XML, reads a collapsed and an expanded colour from the SampleHeaderView styleable. The colours
 * are then exposed through two getters. The one- and two-argument constructors chain into the
 * three-argument one, so init runs exactly once whichever constructor is used.
 */
package valrilin.social.network.activity.viewutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import valrilin.social.network.R;

public class SampleHeaderProfilOtherView extends FrameLayout {

    private int mCollapsedColor;
    private int mExpandedColor;


    public SampleHeaderProfilOtherView(Context context) {
        this(context, null);
    }

    public SampleHeaderProfilOtherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleHeaderProfilOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Passing this as the root attaches the inflated layout as a child of this frame.
        inflate(context, R.layout.headerprofilotherblog, this);
        // Only XML inflation supplies attributes, so a view built in code keeps both colours at 0.
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.SampleHeaderView);
            try {
                // A colour that is not set falls back to 0.
                mCollapsedColor = array.getColor(R.styleable.SampleHeaderView_shv_collapsedColor, 0);
                mExpandedColor = array.getColor(R.styleable.SampleHeaderView_shv_expandedColor, 0);
            } finally {
                // Recycling in finally releases the TypedArray even if reading a colour throws;
                // the array must not be touched afterwards.
                array.recycle();
            }
        }
    }

    public int getCollapsedColor() {
        return mCollapsedColor;
    }

    public int getExpandedColor() {
        return mExpandedColor;
    }
}
