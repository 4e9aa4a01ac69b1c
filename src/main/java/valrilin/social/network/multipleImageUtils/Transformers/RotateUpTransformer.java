/*
 * Swings slider pages around their top centre like a pendulum, turning them 15 degrees per page of
 * offset instead of sliding them sideways.
 */
package valrilin.social.network.multipleImageUtils.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {
	
	private static final float ROT_MOD = -15f;

	@Override
	protected void onTransform(View view, float position) {
			
		final float width = view.getWidth();
        // Position 1 gives -15 degrees and position -1 gives 15 degrees, so pages on opposite
        // sides tilt in opposite directions.
        final float rotation = ROT_MOD * position; 
        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view,  0.0f);
        // Clearing the translation makes the rotation alone move the page.
        ViewHelper.setTranslationX(view, 0.0f);
        ViewHelper.setRotation(view, rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

}
