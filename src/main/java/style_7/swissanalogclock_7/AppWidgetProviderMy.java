/*
 * Builds the RemoteViews for the home-screen clock widget and pushes them whenever a widget
 * updates or is resized. onUpdate works out each widget's pixel size from the host's size options,
 * or from values it saved earlier, and buildWidgetViews loads Settings, draws the dial and, from
 * API 31, separate hand bitmaps, sets the tap action and configures the text slots. Per-widget
 * preferences keyed by widget id are the shared state: the two options written by
 * ActivityWidgetConfig and the OPTION_APPWIDGET_* sizes written here.
 */
package style_7.swissanalogclock_7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import analog.clock.face.ClockFaceRenderer;
import analog.clock.face.Settings;
import analog.clock.face.WidgetClockSize;
import analog.clock.face.WidgetIconSetter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppWidgetProviderMy extends AppWidgetProvider {

    /**
     * Builds the views for a widget whose clock is clockSize pixels square, returning the
     * widget_init layout if anything throws. Settings are loaded fresh from preferences rather
     * than taken from GlobalSettings, then adjusted for drawing: size 100, kind-2 slots cleared
     * and the digital clock off.
     */
    public static RemoteViews buildWidgetViews(Context context, int appWidgetId, int clockSize) {
        try {
            Bitmap bitmap;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            ClockFaceRenderer clockFaceRenderer = new ClockFaceRenderer();
            Settings settings = new Settings();
            settings.load(context, false);
            settings.size = 100;
            for (int i = 0; i < settings.slots.length; i++) {
                if (settings.slots[i] == 2) {
                    settings.slots[i] = 0;
                }
            }
            settings.showDigitalClock = false;
            RemoteViews containerView = new RemoteViews(context.getPackageName(), R.layout.widget_body);
            int widgetLayout;
            // API 31 and later use the ac12 layout whose hands are set as icons below; older
            // versions draw into bitmaps and place the body in one of the fixed-size holders of
            // widget11.
            if (Build.VERSION.SDK_INT >= 31) {
                widgetLayout = R.layout.ac12;
            } else {
                // Rounds down to a multiple of 10 and caps at 1000 to match an s_ holder id, e.g.
                // 437 becomes 430 and 1234 becomes 1000; onUpdate never passes less than 100.
                clockSize = Math.min(1000, clockSize / 10 * 10);
                RemoteViews sizedView = new RemoteViews(context.getPackageName(), R.layout.widget11);
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // Only the slot matching the clock size stays visible
                for (int size = 100; size <= 1000; size += 10) {
                    // Each of the 91 holder ids, s_100 to s_1000, is looked up by name and
                    // emptied.
                    int identifierId = resources.getIdentifier("s_" + size, "id", packageName);
                    sizedView.removeAllViews(identifierId);
                    sizedView.setViewVisibility(identifierId, size == clockSize ? View.VISIBLE : View.GONE);
                }
                sizedView.addView(resources.getIdentifier("s_" + clockSize, "id", packageName), containerView);
                widgetLayout = R.layout.ac11;
                // From here on the body lives inside sizedView, so later actions are recorded on
                // the outer view and reach the body's ids through it.
                containerView = sizedView;
            }
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), widgetLayout);
            // Replaces whatever was in the container with the clock layout chosen above.
            containerView.removeAllViews(R.id.container);
            containerView.addView(R.id.container, widgetView);
            PendingIntent pendingIntent;
            // With the per-widget alarm option set, a tap shows the next alarm's own screen, or
            // the system alarm list if there is no next alarm or it has no show intent; otherwise
            // a tap launches the app.
            if (sharedPreferences.getBoolean("open_inbuilt_alarm_app" + appWidgetId, false)){
                AlarmManager.AlarmClockInfo alarm = ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
                pendingIntent = (alarm == null) ? null : alarm.getShowIntent();
                if (pendingIntent == null){
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                }
            } else {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            containerView.setOnClickPendingIntent(R.id.dial, pendingIntent);
            Icon secondHandIcon = null;
            // Each hand is drawn into its own full-size bitmap (0 for the hour icon, 1 minute, 2
            // second) and passed as an icon; the second hand is skipped, leaving a null icon, when
            // its per-widget option is off. The dial icon is a blank transparent bitmap.
            if (Build.VERSION.SDK_INT >= 31) {
                if (sharedPreferences.getBoolean("second_hand_widget" + appWidgetId, true)) {
                    bitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
                    clockFaceRenderer.drawHand(2, bitmap, settings, true);
                    secondHandIcon = Icon.createWithBitmap(bitmap);
                }
                bitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
                clockFaceRenderer.drawHand(0, bitmap, settings, true);
                Bitmap minuteBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
                clockFaceRenderer.drawHand(1, minuteBitmap, settings, true);
                Icon dialIcon = Icon.createWithBitmap(Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888));
                Icon hourHandIcon = Icon.createWithBitmap(bitmap);
                Icon minuteHandIcon = Icon.createWithBitmap(minuteBitmap);
                WidgetIconSetter.setHourHand(containerView, hourHandIcon);
                WidgetIconSetter.setMinuteHand(containerView, minuteHandIcon);
                WidgetIconSetter.setSecondHand(containerView, secondHandIcon);
                WidgetIconSetter.setDial(containerView, dialIcon);
                WidgetClockSize.setWidth(containerView, clockSize);
                WidgetClockSize.setHeight(containerView, clockSize);
            }
            // The face itself is drawn into a bitmap for the dial ImageView on every API level.
            bitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockFaceRenderer.drawFace(context, bitmap, settings, true);
            containerView.setImageViewBitmap(R.id.dial, bitmap);
            // Text sizes are 7.5% and 6% of clockSize with integer division, e.g. 400 px gives 30
            // px and 24 px.
            int textSize = clockSize * 75 / 1000;
            float monthScale = 1.0F;
            float weekdayScale = 1.0F;
            int timeSize = clockSize * 60 / 1000;
            if (Build.VERSION.SDK_INT < 26) {
                // Shrink month and weekday texts that do not fit
                // Names must fit 9.5% of clockSize, e.g. 38 px at 400 px; a name measuring 47.5 px
                // gives a factor of 0.8. The smallest factor over all names wins.
                float maxWidth = clockSize * 95 / 1000.0F;
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(textSize);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("LLL");
                Calendar calendar = Calendar.getInstance();
                // Day 1 exists in every month, so setting the month never rolls into the next.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Measures the upper-case form of each month abbreviation; empty names are
                // skipped.
                for (int month = 0; month < 12; month++) {
                    calendar.set(Calendar.MONTH, month);
                    String monthName = simpleDateFormat.format(calendar.getTime());
                    if (monthName.length() > 0) {
                        float width = paint.measureText(monthName.toUpperCase());
                        if (width > maxWidth) {
                            monthScale = Math.min(monthScale, maxWidth / width);
                        }
                    }
                }
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
                // DAY_OF_WEEK values 1 to 7 cover every weekday once, Sunday to Saturday.
                for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                    calendar.set(Calendar.DAY_OF_WEEK, dayIndex + 1);
                    String day = dayFormat.format(calendar.getTime());
                    if (day.length() > 0) {
                        float width = paint.measureText(day.toUpperCase());
                        if (width > maxWidth) {
                            weekdayScale = Math.min(weekdayScale, maxWidth / width);
                        }
                    }
                }
            }
            // textColor is taken before the reload below; the reload brings back the stored slot
            // kinds and showDigitalClock, so kind-2 slots return with no pattern and the digital
            // clock visibility follows the stored setting.
            int textColor = settings.blackText ? Color.BLACK : settings.colorSecondary;
            settings.load(context, false);
            for (int slot = 0; slot < settings.slots.length; slot++) {
                String pattern = "";
                boolean shouldUseTextSize = false;
                // Kind 1 shows the weekday, 3 the month and 4 the two-digit day; any other kind
                // gets an empty pattern and ends up invisible.
                switch (settings.slots[slot]) {
                    case 1:
                        pattern = "EEE";
                        break;
                    case 3:
                        pattern = "LLL";
                        break;
                    case 4:
                        pattern = "dd";
                        shouldUseTextSize = true;
                        break;
                }
                // Slot views are found by name, slot_0, slot_1 and so on, so the layout needs one
                // per slot index.
                int viewId = context.getResources().getIdentifier("slot_" + slot, "id", context.getPackageName());
                // Both 12- and 24-hour formats get the same pattern, so the text does not depend
                // on the system time format.
                containerView.setCharSequence(viewId, "setFormat12Hour", pattern);
                containerView.setCharSequence(viewId, "setFormat24Hour", pattern);
                containerView.setTextColor(viewId, textColor);

                // Below API 26 month and weekday slots use textSize times their shrink factor,
                // e.g. 30 px × 0.8 = 24 px; the day uses textSize, and every other slot, including
                // month and weekday on API 26 and later, uses timeSize.
                if (Build.VERSION.SDK_INT < 26 && settings.slots[slot] == 3) {
                    containerView.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_PX, textSize * monthScale);
                } else if (Build.VERSION.SDK_INT < 26 && settings.slots[slot] == 1) {
                    containerView.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_PX, textSize * weekdayScale);
                } else {
                    containerView.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_PX, shouldUseTextSize ? textSize : timeSize);
                }

                // INVISIBLE rather than GONE keeps the empty slot's space, so the other slots stay
                // where the layout puts them.
                containerView.setViewVisibility(viewId, pattern.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
            containerView.setTextColor(R.id.digital_clock, textColor);
            containerView.setTextColor(R.id.am_pm, textColor);
            containerView.setTextViewTextSize(R.id.digital_clock, TypedValue.COMPLEX_UNIT_PX, textSize);
            containerView.setTextViewTextSize(R.id.am_pm, TypedValue.COMPLEX_UNIT_PX, timeSize);
            containerView.setViewVisibility(R.id.digital_clock, settings.showDigitalClock ? View.VISIBLE : View.INVISIBLE);
            containerView.setViewVisibility(R.id.am_pm, settings.showDigitalClock ? View.VISIBLE : View.INVISIBLE);

            return containerView;
        } catch (Exception e) {
            // Any exception while building yields the widget_init placeholder layout.
            return new RemoteViews(context.getPackageName(), R.layout.widget_init);
        }
    }

    /**
     * For each widget works out the clock size in pixels from the host's size options and pushes
     * freshly built views. In portrait the width is the minimum and the height the maximum, in
     * landscape the reverse.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            Bundle options = appWidgetManager.getAppWidgetOptions(id);
            int widthInDp;
            int heightInDp;
            if (options != null) {
                if (context.getResources().getBoolean(R.bool.is_port)) {
                    widthInDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                    heightInDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                } else {
                    widthInDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                    heightInDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                }
                // Options are saved per widget id so that a later call with no options can reuse
                // them.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("OPTION_APPWIDGET_MIN_WIDTH" + id, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
                editor.putInt("OPTION_APPWIDGET_MAX_WIDTH" + id, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH));
                editor.putInt("OPTION_APPWIDGET_MIN_HEIGHT" + id, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
                editor.putInt("OPTION_APPWIDGET_MAX_HEIGHT" + id, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
                editor.apply();
            } else {
                // With no options the saved values are used, 0 if nothing was ever saved.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (context.getResources().getBoolean(R.bool.is_port)) {
                    widthInDp = sharedPreferences.getInt("OPTION_APPWIDGET_MIN_WIDTH" + id, 0);
                    heightInDp = sharedPreferences.getInt("OPTION_APPWIDGET_MAX_HEIGHT" + id, 0);
                } else {
                    widthInDp = sharedPreferences.getInt("OPTION_APPWIDGET_MAX_WIDTH" + id, 0);
                    heightInDp = sharedPreferences.getInt("OPTION_APPWIDGET_MIN_HEIGHT" + id, 0);
                }
            }
            // The smaller side in dp is converted to pixels, e.g. 180 dp at density 2.0 gives 360
            // px.
            int clockSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.min(widthInDp, heightInDp), context.getResources().getDisplayMetrics()));
            // Clamped to at least 100 px, so a 0 fallback still renders at 100.
            appWidgetManager.updateAppWidget(id, buildWidgetViews(context, id, Math.max(100, clockSize)));
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize rebuilds just this widget through onUpdate, which re-reads the new options.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        onUpdate(context, appWidgetManager, new int[]{appWidgetId});
    }

}
