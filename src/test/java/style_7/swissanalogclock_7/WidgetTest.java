/*
 * Robolectric tests for the home-screen clock widget. They create widgets through the shadow
 * AppWidgetManager, give each one size options, and run the configure activity the way a host
 * would. They then inspect the views the provider pushed for each id. The configure helper sets
 * the toggles, checks that the preview and OK fit on screen, presses OK, and drains the main
 * looper so the widget update is in place before any view is read. A second test covers the
 * configure activity opened without a widget id, and a build at size 0.
 */
package style_7.swissanalogclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.AlarmClock;
import android.text.Layout;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so widget ids and queued started activities
     * do not carry over between tests.
     */
    final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    // The host's flow: the widget is placed, its configure activity gets its id, OK updates it.
    ActivityWidgetConfig configure(int id, boolean secondHand, boolean alarm) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks below.
        ActivityWidgetConfig config = Robolectric.buildActivity(ActivityWidgetConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        if (!secondHand) {
            // One click turns the second hand off, and the assert confirms this on the preview's
            // settings, so the default must be on.
            config.findViewById(R.id.show_second_hand).performClick();
            assertFalse(config.preview.settings.showSecondHand);
        }
        if (alarm) {
            config.findViewById(R.id.open_inbuilt_alarm_app).performClick();
        }
        // the preview and OK are on the screen, with the banner's stand-in above them
        assertTrue(MenuHelpTest.wholeOnScreen(config.preview));
        assertTrue(MenuHelpTest.wholeOnScreen(config.findViewById(R.id.ok)));
        config.findViewById(R.id.ok).performClick();
        // Runs the work the OK click posted to the main looper, so the result and the widget's
        // views are set before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return config;
    }

    @Test
    public void configuredWidgetsShowTheFaceTheirHandsAndSlots() {
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        // Both widgets start with the placeholder layout until configuring replaces their views.
        int first = shadowManager.createWidget(AppWidgetProviderMy.class, R.layout.widget_init);
        int second = shadowManager.createWidget(AppWidgetProviderMy.class, R.layout.widget_init);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 110);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200);
        manager.updateAppWidgetOptions(first, options);
        // The same bundle is reused, so these puts overwrite both keys and the second widget gets
        // 300 by 300.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300);
        manager.updateAppWidgetOptions(second, options);
        // The first widget has no second hand and a tap that opens alarms; the second widget is
        // the opposite.
        configure(first, false, true);
        configure(second, true, false);

        View firstView = shadowManager.getViewFor(first);
        View secondView = shadowManager.getViewFor(second);
        assertNotNull(((ImageView) firstView.findViewById(R.id.dial)).getDrawable());
        AnalogClock firstClock = firstView.findViewById(R.id.analog_clock);
        // AnalogClock keeps its hands in private fields, so reflection reads them, and null means
        // no hand was set.
        assertNotNull(ReflectionHelpers.getField(firstClock, "mHourHand"));
        assertNotNull(ReflectionHelpers.getField(firstClock, "mMinuteHand"));
        assertNull(ReflectionHelpers.getField(firstClock, "mSecondHand"));
        assertNotNull(ReflectionHelpers.getField(secondView.findViewById(R.id.analog_clock), "mSecondHand"));
        // The clock's width follows the minimum width of 110, not the maximum height of 200.
        assertEquals(110, firstClock.getLayoutParams().width);

        // laid out at 110 and 300 px, the weekday and month names show whole, within their boxes
        for (View view : new View[] {firstView, secondView}) {
            // Measures a square of the clock's width exactly, for example 110 by 110, and then
            // lays it out so each TextView has a Layout and a width.
            int size = MeasureSpec.makeMeasureSpec(view.findViewById(R.id.analog_clock).getLayoutParams().width, MeasureSpec.EXACTLY);
            view.measure(size, size);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            for (int slot : new int[] {R.id.slot_0, R.id.slot_2}) {
                TextView name = view.findViewById(slot);
                Layout layout = name.getLayout();
                // The first line ends at the text's end, so the whole name fits on one line, with
                // nothing cut and nothing ellipsized.
                assertEquals(layout.getText().length(), layout.getLineEnd(0));
                assertEquals(0, layout.getEllipsisCount(0));
                assertTrue(layout.getLineWidth(0) <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
            }
        }

        // default slots: weekday, battery (hidden on widgets), month, day of month
        assertEquals("EEE", ((TextClock) firstView.findViewById(R.id.slot_0)).getFormat12Hour());
        // INVISIBLE rather than GONE, so the empty slot still keeps its place in the layout.
        assertEquals(View.INVISIBLE, firstView.findViewById(R.id.slot_1).getVisibility());
        assertEquals("LLL", ((TextClock) firstView.findViewById(R.id.slot_2)).getFormat24Hour());
        assertEquals("dd", ((TextClock) firstView.findViewById(R.id.slot_3)).getFormat12Hour());

        // a tap opens the alarms on the first, the app on the second
        firstView.findViewById(R.id.dial).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is matched with its
        // own intent in order.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
        secondView.findViewById(R.id.dial).performClick();
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Non-null means the provider registered a generated preview for the home-screen category.
        assertNotNull(manager.getWidgetPreview(new ComponentName(app, AppWidgetProviderMy.class), null,
                AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN));
    }

    @Test
    public void configureWithoutWidgetIdClosesCancelledAndAFailedBuildGivesTheInitLayout() {
        // The intent carries no widget id.
        ActivityWidgetConfig config = Robolectric.buildActivity(ActivityWidgetConfig.class).setup().get();
        assertTrue(config.isFinishing());
        // A cancelled result tells the host not to add the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        // no bitmap can be made for a clock of size 0
        assertEquals(R.layout.widget_init, AppWidgetProviderMy.buildWidgetViews(app, 1, 0).getLayoutId());
    }

}
