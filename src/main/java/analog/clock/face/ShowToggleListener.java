/*
 * Applies one checkbox of the show-settings screen to the preview's settings, with the activity's
 * beforeChange called before the change and afterChange after it.
 */
package analog.clock.face;

import android.widget.CompoundButton;

import style_7.swissanalogclock_7.SetShow;

public final class ShowToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final SetShow activity;

    public ShowToggleListener(SetShow activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        // Kind 0 sets the digital clock, kind 1 the second hand, and any other value the
        // black-text option.
        switch (kind) {
                case 0:
                    activity.beforeChange();
                    activity.preview.settings.showDigitalClock = checked;
                    activity.afterChange();
                    break;
                case 1:
                    activity.beforeChange();
                    activity.preview.settings.showSecondHand = checked;
                    activity.afterChange();
                    break;
                default:
                    activity.beforeChange();
                    activity.preview.settings.blackText = checked;
                    activity.afterChange();
                    break;
            }
    }
}
