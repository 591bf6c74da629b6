/*
 * Static helpers that pass Icons to the widget's analog clock by naming its setter methods through
 * RemoteViews.setIcon. The host applies them when the RemoteViews are pushed to the widget.
 */
package analog.clock.face;

import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import style_7.swissanalogclock_7.R;

// Sets the widget's analog clock images (API 31); a null second hand hides it.
public final class WidgetIconSetter {

    public static void setHourHand(RemoteViews views, Icon icon) {
        // The string must match a setter method of the view behind R.id.analog_clock.
        views.setIcon(R.id.analog_clock, "setHourHand", icon);
    }

    public static void setMinuteHand(RemoteViews views, Icon icon) {
        views.setIcon(R.id.analog_clock, "setMinuteHand", icon);
    }

    public static void setSecondHand(RemoteViews views, Icon icon) {
        views.setIcon(R.id.analog_clock, "setSecondHand", icon);
    }

    public static void setDial(RemoteViews views, Icon icon) {
        views.setIcon(R.id.analog_clock, "setDial", icon);
    }

}
