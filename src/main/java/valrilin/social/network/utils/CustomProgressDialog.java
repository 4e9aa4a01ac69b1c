/*
 * A non-cancelable dialog showing one image in a transparent, centred window. show starts an
 * endless spin of that image and dismiss stops it before closing, so the two must be called as a
 * pair.
 */
package valrilin.social.network.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Borderless waiting dialog: the given drawable (a throbber) turning in the middle of a
 * transparent window while the dialog is shown.
 */
public class CustomProgressDialog extends Dialog {

    private static final long TURN_MILLIS = 1000L;

    private final ImageView imageView;

    public CustomProgressDialog(Context context, @DrawableRes int drawableRes) {
        super(context);
        // The window feature has to be requested before setContentView is called, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the image is seen, with no dialog frame
            // around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().gravity = Gravity.CENTER;
        }
        // Back presses and taps outside do not close the dialog, so the caller must call dismiss
        // itself.
        setCancelable(false);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // The pivot at 0.5 of the view's own size makes the image spin about its centre. The
        // linear interpolator and infinite repeat give one steady turn every TURN_MILLIS for as
        // long as the dialog is shown.
        final RotateAnimation rotation = new RotateAnimation(0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(TURN_MILLIS);
        imageView.startAnimation(rotation);
    }

    @Override
    public void dismiss() {
        // The endless animation is stopped before the window goes away.
        imageView.clearAnimation();
        super.dismiss();
    }
}
