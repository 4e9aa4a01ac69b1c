/*
 * Configures a close-up animator by setting the interpolator given at construction; the same
 * interpolator instance is applied to every animator passed in.
 */
package valrilin.social.network.scrollable;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class InterpolatorCloseUpAnimatorConfigurator implements CloseUpAnimatorConfigurator {

    private final Interpolator mInterpolator;

    public InterpolatorCloseUpAnimatorConfigurator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    @Override
    public void configure(ValueAnimator animator) {
        animator.setInterpolator(mInterpolator);
    }
}
