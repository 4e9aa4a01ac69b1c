/*
 * Fades slider pages by their offset from the centre: fully opaque at 0, fading linearly to
 * transparent at one page away, and held at 0.6 alpha beyond that.
 */
package valrilin.social.network.multipleImageUtils.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
			
		if(position < -1){									// [-Infinity,-1)
			ViewHelper.setAlpha(view, 0.6f);
		}
		else if(position <= 0){  							//[-1,0]
			 // Entering from the left: position -0.25 gives alpha 0.75.
			 ViewHelper.setAlpha(view, 1 + position);
		}
		else if(position <= 1){ 							//(0,1]
			// Leaving to the right: position 0.4 gives alpha 0.6.
			ViewHelper.setAlpha(view, 1 - position);
		}
		else{												//(1,+Infinity]
			ViewHelper.setAlpha(view, 0.6f);
		}
		if (position == 0) {
			ViewHelper.setAlpha(view, 1f);
		}

	}


}
