package analog.clock.face;

import android.widget.CompoundButton;

import style_7.swissanalogclock_7.SetShow;

/**
 * Kind 0 is the digital clock, 1 is the second hand, and any other value is black text.
 */
public final class ShowToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final SetShow p;

    public ShowToggleListener(SetShow p, int kind) {
        this.kind = kind;
        this.p = p;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        switch (kind) {
                case 0:
                    // Every change is wrapped in beforeChange and afterChange.
                    p.beforeChange();
                    p.preview.settings.showDigitalClock = checked;
                    p.afterChange();
                    break;
                case 1:
                    p.beforeChange();
                    p.preview.settings.showSecondHand = checked;
                    p.afterChange();
                    break;
                default:
                    p.beforeChange();
                    p.preview.settings.blackText = checked;
                    p.afterChange();
                    break;
            }
    }
}
