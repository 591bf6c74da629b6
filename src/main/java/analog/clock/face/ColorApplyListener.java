/*
 * Writes the colour picked in a ColorPickerDialog into the preview settings when its positive
 * button is clicked. The dialog's requestCode selects which setting changes, and the change is
 * bracketed by beforeChange and afterChange on the host SetColor activity.
 */
package analog.clock.face;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.widget.ImageView;

import style_7.swissanalogclock_7.R;
import style_7.swissanalogclock_7.SetColor;

public final class ColorApplyListener implements DialogInterface.OnClickListener {
    public final ColorPickerDialog fragment;

    public ColorApplyListener(ColorPickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SetColor setColor = (SetColor) fragment.getActivity();
        // The cast assumes the host activity is a SetColor. A detached fragment has no activity,
        // so the click is then ignored.
        if (setColor == null) return;

        int requestCode = fragment.requestCode;
        int color = fragment.currentColor();
        setColor.beforeChange();
        // Any other request code changes no setting, but both colour swatches are still refreshed
        // below.
        switch (requestCode) {
            case R.id.color_2:
                setColor.preview.settings.colorSecondary = color;
                break;
            case R.id.color_back:
                Settings settings = setColor.preview.settings;
                int oldColor = settings.colorBack;
                settings.colorBack = color;
                final ImageView back = setColor.findViewById(R.id.iv_back);
                // The setting is already updated before the 750 ms fade of the background view
                // starts from the old colour.
                ObjectAnimator anim = ObjectAnimator.ofArgb(back, "backgroundColor", oldColor,
                        setColor.preview.settings.colorBack);
                anim.setDuration(750);
                anim.start();
                break;
        }
        // Both swatches are refreshed whichever colour changed, so each keeps showing its current
        // setting.
        setColor.showColor(R.id.color_2, setColor.preview.settings.colorSecondary);
        setColor.showColor(R.id.color_back, setColor.preview.settings.colorBack);
        setColor.afterChange();
    }
}
