package valrilin.social.network.colorpicker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder of the palette dialog of the blog style editor: the colours, how many per row, round or
 * square swatches, the colour that starts selected, the listener of the choice and any extra
 * buttons. show() opens a {@link ColorPickerDialog}.
 */
public class ColorPicker {

    /**
     * onChooseColor gets the index in the palette and the ARGB colour; with nothing tapped, the
     * index is -1 and the colour is the default one.
     */
    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    /**
     * An extra button; it gets the current choice as onChooseColor would and leaves the dialog
     * open.
     */
    public interface OnButtonListener {
        void onClick(View v, int position, int color);
    }

    final Activity activity;
    int[] colors = new int[0];
    int columns = 5;
    boolean roundColorButton;
    int defaultColor = Color.BLACK;
    OnChooseColorListener onChooseColorListener;
    final List<String> buttonTexts = new ArrayList<>();
    final List<OnButtonListener> buttonListeners = new ArrayList<>();

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Selected when the dialog opens if it is in the palette, and chosen when nothing is tapped.
     */
    public ColorPicker setDefaultColorButton(int color) {
        this.defaultColor = color;
        return this;
    }

    /**
     * @param colors "#RRGGBB" or "#AARRGGBB" strings, in the order shown
     * @throws IllegalArgumentException for a string Color.parseColor does not read
     */
    public ColorPicker setColors(List<String> colors) {
        final int[] parsed = new int[colors.size()];
        for (int i = 0; i < parsed.length; i++) {
            parsed[i] = Color.parseColor(colors.get(i));
        }
        this.colors = parsed;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = Math.max(1, columns);
        return this;
    }

    public ColorPicker setRoundColorButton(boolean roundColorButton) {
        this.roundColorButton = roundColorButton;
        return this;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.onChooseColorListener = listener;
        return this;
    }

    public ColorPicker addListenerButton(String text, OnButtonListener listener) {
        buttonTexts.add(text);
        buttonListeners.add(listener);
        return this;
    }

    /**
     * Does nothing once the activity is finishing.
     */
    public ColorPickerDialog show() {
        if (activity.isFinishing()) {
            return null;
        }
        final ColorPickerDialog dialog = new ColorPickerDialog(this);
        dialog.show();
        return dialog;
    }
}
