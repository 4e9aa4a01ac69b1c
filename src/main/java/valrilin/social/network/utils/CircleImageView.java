/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to the library's
 * round image view, so layouts can name this class instead.
 */
package valrilin.social.network.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar view, served by de.hdodenhof:circleimageview.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
