/*
 * Click handler for the shade swatches of ColorPickerDialog. The tag must hold an Integer, or the
 * unboxing cast fails.
 */
package analog.clock.face;

import android.view.View;

// A shade swatch moves the bars to its colour (the swatch's tag).
public final class GradientClickListener implements View.OnClickListener {
    public final ColorPickerDialog dialog;

    public GradientClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.animateToColor((int) v.getTag());
    }
}
