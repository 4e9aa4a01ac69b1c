/*
 * A RelativeLayout that builds its own content in the constructor: a blue inner RelativeLayout
 * holding an empty HorizontalScrollView and an ImageView. The inner layout is the only direct
 * child of this view. It has no methods beyond the constructor, so nothing can be put into the
 * scroll view or image from outside.
 */
package valrilin.social.network.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Horizontaleview extends RelativeLayout {

	/**
	 * Holds the Context passed to the constructor; no shown method reads it.
	 */
	Context context;

	public Horizontaleview(Context context) {
		super(context);
		this.context = context;
		HorizontalScrollView myScrollView = new HorizontalScrollView(context);
		ImageView myImage = new ImageView(context);
		RelativeLayout myLayout = new RelativeLayout(context);
		myLayout.setBackgroundColor(Color.BLUE);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both rules center the scroll view within the blue layout.
		scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.ABOVE, myImage.getId());
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The margins are in pixels, so the 80 at the bottom is not scaled by screen density.
		imageParams.setMargins(0, 0, 0, 80);
		myLayout.addView(myScrollView, scrollParams);
		myLayout.addView(myImage, imageParams);
		// Attached with default layout params, so the blue layout's size follows this view's
		// defaults.
		addView(myLayout);
	}
}
