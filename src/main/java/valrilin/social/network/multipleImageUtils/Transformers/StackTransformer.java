/*
 * Pages to the left keep their normal slide, while pages to the right are pulled back by their own
 * offset, so incoming pages stay in place beneath and look stacked.
 */
package valrilin.social.network.multipleImageUtils.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);


	}

}
