/*
 * Builds the palette dialog from a ColorPicker's settings and keeps the one piece of shared state,
 * the selected index. The constructor makes one swatch per palette colour in a grid of
 * picker.columns columns and adds one full-width button per extra button. It wraps both in a
 * ScrollView and wires OK, Cancel and dialog cancel. The selection starts at the first palette
 * entry equal to the default colour, or -1, and changes on each swatch tap. OK and the extra
 * buttons report it through selectedColor, and paintSwatches redraws every swatch after each
 * change.
 */
package valrilin.social.network.colorpicker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The palette dialog a {@link ColorPicker} opens: a grid of colour swatches, where a tap selects
 * one (it gets a ring), the extra buttons under the grid, and OK / Cancel. OK reports the
 * selection to the OnChooseColorListener; Cancel and the back key call its onCancel.
 */
public class ColorPickerDialog extends AlertDialog {

    /**
     * Read again after construction, in paintSwatches and the button handlers, so the builder's
     * fields are used as they are at that moment.
     */
    private final ColorPicker picker;
    /**
     * Index-aligned with picker.colors; paintSwatches pairs swatches[i] with colors[i].
     */
    private final View[] swatches;
    /**
     * -1 means nothing is selected; selectedColor then reports the default colour.
     */
    private int selected = -1;

    ColorPickerDialog(ColorPicker picker) {
        super(picker.activity);
        this.picker = picker;
        final float density = picker.activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels: at density 2.0 a swatch is 80 px with 12
        // px margins.
        final int size = (int) (40 * density);
        final int margin = (int) (6 * density);

        final GridLayout grid = new GridLayout(picker.activity);
        grid.setColumnCount(picker.columns);
        swatches = new View[picker.colors.length];
        for (int i = 0; i < picker.colors.length; i++) {
            // The check on selected keeps the first match when the default colour appears more
            // than once in the palette.
            if (picker.colors[i] == picker.defaultColor && selected < 0) {
                selected = i;
            }
            final int position = i;
            final View swatch = new View(picker.activity);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            final GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
            swatches[i] = swatch;
        }
        // Painting once after the loop makes the default selection's ring show as soon as the
        // dialog opens.
        paintSwatches();

        final LinearLayout content = new LinearLayout(picker.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final int padding = (int) (12 * density);
        content.setPadding(padding, padding, padding, 0);
        content.addView(grid, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < picker.buttonTexts.size(); i++) {
            // Texts and listeners are index-aligned because addListenerButton always adds to both
            // lists together.
            final ColorPicker.OnButtonListener listener = picker.buttonListeners.get(i);
            final Button button = new Button(picker.activity);
            button.setText(picker.buttonTexts.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads the selection at tap time; a plain Button leaves the dialog open.
                        listener.onClick(v, selected, selectedColor());
                    }
                }
            });
            content.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        final ScrollView scroll = new ScrollView(picker.activity);
        scroll.addView(content);
        setView(scroll);

        // AlertDialog dismisses itself after a positive or negative button handler, so OK and
        // Cancel both close the dialog.
        setButton(BUTTON_POSITIVE, picker.activity.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ColorPickerDialog.this.picker.onChooseColorListener != null) {
                    ColorPickerDialog.this.picker.onChooseColorListener.onChooseColor(selected, selectedColor());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, picker.activity.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyCancel();
            }
        });
        // The negative button dismisses rather than cancels, so onCancel is reported once, whether
        // the dialog is closed with Cancel or cancelled by the system.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyCancel();
            }
        });
    }

    private void notifyCancel() {
        if (picker.onChooseColorListener != null) {
            picker.onChooseColorListener.onCancel();
        }
    }

    private int selectedColor() {
        // Without a selection the default colour is returned, paired with position -1.
        return selected >= 0 ? picker.colors[selected] : picker.defaultColor;
    }

    private void select(int position) {
        selected = position;
        paintSwatches();
    }

    private void paintSwatches() {
        final float density = picker.activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < swatches.length; i++) {
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(picker.roundColorButton ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            // Corner radius applies only to the rectangle; ovals are round already.
            if (!picker.roundColorButton) {
                drawable.setCornerRadius(4 * density);
            }
            drawable.setColor(picker.colors[i]);
            if (i == selected) {
                // Dark ring on light colours, light ring on dark ones.
                final int ring = isLight(picker.colors[i]) ? 0xFF424242 : Color.WHITE;
                // A 3 dp ring marks only the selected swatch; the others are repainted without a
                // stroke.
                drawable.setStroke((int) (3 * density), ring);
            }
            swatches[i].setBackground(drawable);
        }
    }

    private static boolean isLight(int color) {
        // Weighted brightness on the 0–255 scale with the Rec. 601 luma weights: yellow
        // (255,255,0) gives about 226, above 160, so it is light; pure red gives about 76, so it
        // is dark.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) > 160;
    }
}
