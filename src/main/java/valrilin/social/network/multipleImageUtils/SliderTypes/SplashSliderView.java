/*
 * Slider page that inflates a splash layout, shows its description as HTML in a font loaded from
 * the app's assets, and gives the image view to the base slider class to load and bind.
 */
package valrilin.social.network.multipleImageUtils.SliderTypes;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import valrilin.social.network.R;
import valrilin.social.network.volley.AppController;

public class SplashSliderView extends BaseSliderView{

    public SplashSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_splash,null);
        ImageView target = (ImageView)v.findViewById(R.id.daimajia_slider_image);
        TextView description = (TextView)v.findViewById(R.id.description);

        // The font file is read from the assets again on every getView() call; it is not cached.
        Typeface typeface = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/helvetica_neue.ttf");
        description.setTypeface(typeface);
        // The description is parsed as HTML, so markup such as line breaks or bold tags is
        // rendered rather than shown as text.
        description.setText(Html.fromHtml(getDescription()));
        // The base class loads the slide's image into target and attaches its click handling
        // before the view is returned.
        bindEventAndShow(v, target);
        return v;
    }
}
