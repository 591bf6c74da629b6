/*
 * Writes a checkbox of ActivityWidgetConfig straight into the shared Settings. Only the
 * second-hand case wraps the write in beforeChange and afterChange, so the preview tick pauses and
 * the face is drawn again with the new value.
 */
package analog.clock.face;

import android.widget.CompoundButton;

import style_7.swissanalogclock_7.ActivityWidgetConfig;
import style_7.swissanalogclock_7.GlobalSettings;

/**
 * Kind 0 is the widget's second hand, shown on the preview; any other value is the tap that opens
 * the alarm app.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityWidgetConfig activity;
    public final int kind;

    public CheckChangeListener(ActivityWidgetConfig activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        if (kind == 0) {
            activity.beforeChange();
            GlobalSettings.settings.showSecondHand = checked;
            activity.afterChange();
        } else {
            // Written without pausing the tick or redrawing the preview.
            GlobalSettings.settings.enabledExtra = checked;
        }
    }
}
