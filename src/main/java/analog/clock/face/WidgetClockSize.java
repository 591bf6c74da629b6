/*
 * Static helpers that size the widget's R.id.analog_clock through RemoteViews. Values are raw
 * pixels, so callers must convert from dp before calling.
 */
package analog.clock.face;

import android.util.TypedValue;
import android.widget.RemoteViews;

import style_7.swissanalogclock_7.R;

// The widget's analog clock (API 31): its layout size in pixels.
public final class WidgetClockSize {

    public static void setWidth(RemoteViews views, float width) {
        views.setViewLayoutWidth(R.id.analog_clock, width, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setHeight(RemoteViews views, float height) {
        views.setViewLayoutHeight(R.id.analog_clock, height, TypedValue.COMPLEX_UNIT_PX);
    }

}
