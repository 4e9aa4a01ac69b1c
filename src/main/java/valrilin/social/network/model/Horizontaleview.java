package valrilin.social.network.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The constructor builds a blue RelativeLayout with a HorizontalScrollView centred both ways and
 * an ImageView centred horizontally.
 */
public class Horizontaleview extends RelativeLayout {

	Context context;

	public Horizontaleview(Context context) {
		super(context);
		this.context = context;
		HorizontalScrollView myPhoto = new HorizontalScrollView(context);
		ImageView myImage = new ImageView(context);
		RelativeLayout myLayout = new RelativeLayout(context);
		myLayout.setBackgroundColor(Color.BLUE);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ABOVE, myImage.getId());
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Margins are raw pixels, so the 80 bottom gap does not scale with screen density.
		textParams.setMargins(0, 0, 0, 80);
		myLayout.addView(myPhoto, buttonParams);
		myLayout.addView(myImage, textParams);
		addView(myLayout);
	}
}
