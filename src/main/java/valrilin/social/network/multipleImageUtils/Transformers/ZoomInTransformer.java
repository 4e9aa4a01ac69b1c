/*
 * Shrinks slider pages toward their centre as they move off-centre and hides pages more than one
 * page away.
 */
package valrilin.social.network.multipleImageUtils.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {

		// Scale falls linearly on both sides: position -0.5 and position 0.5 both give 0.5, and
		// position 0 gives full size.
		final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		// Positions beyond one page either way get alpha 0, so only the current page and its
		// neighbours can be seen.
		ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0f : 1f - (scale - 1f));


	}
	

}
