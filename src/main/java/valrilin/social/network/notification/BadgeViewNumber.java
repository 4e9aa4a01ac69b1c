package valrilin.social.network.notification;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import valrilin.social.network.badge.BadgeView;

/**
 * Unread-message count on a friend's avatar in the friends header: a red {@link BadgeView} with
 * small white figures, hidden until show().
 */
public class BadgeViewNumber extends BadgeView {

    public BadgeViewNumber(Context context, View target) {
        super(context, target);
        setBackgroundColor(Color.parseColor("#E53935"));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }
}
