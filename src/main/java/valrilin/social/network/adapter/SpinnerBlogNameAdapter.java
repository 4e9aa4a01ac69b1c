package valrilin.social.network.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of blog titles (the owner's blog switcher in ActivityBlogProfil1, whose row 0 is an
 * empty placeholder) or of plain text values. Rows use the blog font; the closed spinner sits on
 * the blog header, so its text is white, while the drop-down rows are dark. A null list is shown
 * as empty.
 */
public class SpinnerBlogNameAdapter extends ArrayAdapter<String> {

    private Typeface font;

    public SpinnerBlogNameAdapter(Context context, @LayoutRes int resource, List<String> objects) {
        super(context, resource, objects != null ? objects : new ArrayList<String>());
        font = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_neue.ttf");
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
            ((TextView) view).setTextColor(Color.WHITE);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
            ((TextView) view).setTextColor(Color.argb(255, 51, 51, 51));
        }
        return view;
    }
}
