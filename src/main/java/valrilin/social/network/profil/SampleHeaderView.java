package valrilin.social.network.profil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import valrilin.social.network.R;

/**
 * Header of the member profile screen (FragmentPagerActivity): cover, avatar, name, function and
 * counters, inflated from headerprofil. It carries the expanded and collapsed colours that the
 * screen fades between while the header scrolls away.
 */
public class SampleHeaderView extends FrameLayout {

    private int mCollapsedColor;
    private int mExpandedColor;

    public SampleHeaderView(Context context) {
        this(context, null);
    }

    public SampleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.layout.headerprofil);
    }

    /** A header of another screen, inflated from its own layout. */
    protected SampleHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int layout) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, layout);
    }

    private void init(Context context, AttributeSet attributeSet, int layout) {
        inflate(context, layout, this);
        if (attributeSet != null) {
            // Same styleable as SampleHeaderProfilOtherView, read by attribute name. An unset
            // colour stays 0.
            TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.SampleHeaderView);
            try {
                mCollapsedColor = array.getColor(R.styleable.SampleHeaderView_shv_collapsedColor, 0);
                mExpandedColor = array.getColor(R.styleable.SampleHeaderView_shv_expandedColor, 0);
            } finally {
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
