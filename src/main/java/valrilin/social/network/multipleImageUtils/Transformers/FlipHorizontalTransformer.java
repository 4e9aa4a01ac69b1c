/*
 * Flips slider pages about their vertical centre line, 180 degrees per page of offset, and hides a
 * page once it turns past edge-on.
 */
package valrilin.social.network.multipleImageUtils.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
			
		final float rotation = 180f * position;
		// The page is hidden past 90 degrees so its mirrored back never shows: position 0.6 gives
		// 108 degrees and alpha 0.
		ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0f : 1f);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setRotationY(view, rotation);

	}

}
