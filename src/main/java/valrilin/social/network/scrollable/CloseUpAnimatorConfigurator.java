/*
 * Callback letting callers customize the ValueAnimator used for a close-up animation.
 */
package valrilin.social.network.scrollable;

import android.animation.ValueAnimator;

public interface CloseUpAnimatorConfigurator {
  void configure(ValueAnimator animator);
}
