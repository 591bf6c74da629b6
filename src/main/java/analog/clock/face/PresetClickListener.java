/*
 * Click handler for the preset swatches of ColorPickerDialog. The tag must hold an Integer, and
 * the same colour feeds both dialog calls.
 */
package analog.clock.face;

import android.view.View;

// A preset swatch shows its shades and moves the bars to its colour (the swatch's tag).
public final class PresetClickListener implements View.OnClickListener {
    public final ColorPickerDialog dialog;

    public PresetClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int color = (int) v.getTag();
        dialog.updateGradient(color);
        dialog.animateToColor(color);
    }
}
