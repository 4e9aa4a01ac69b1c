/*
 * Builds a new bold, centred TextView on each header request, titled from the headers array by
 * column index. Colour and size are read from the fields at that moment, so the setters only
 * affect views built after they are called.
 */
package valrilin.social.network.de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrilin.social.network.de.codecrafters.tableview.TableHeaderAdapter;

/**
 * Header of plain column titles, one per column, in bold centred text.
 */
public class SimpleTableHeaderAdapter extends TableHeaderAdapter {

    private final String[] headers;
    /**
     * Opaque black in ARGB.
     */
    private int textColor = 0xFF000000;
    /**
     * TextView.setTextSize reads this value as sp.
     */
    private int textSize = 14;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        super(context);
        this.headers = headers;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * @param textSize in sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        final TextView textView = new TextView(getContext());
        // A column past the end of headers gets an empty title instead of an index error.
        if (columnIndex < headers.length) {
            textView.setText(headers[columnIndex]);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        // Raw pixels, not scaled by screen density.
        textView.setPadding(20, 30, 20, 30);
        return textView;
    }
}
