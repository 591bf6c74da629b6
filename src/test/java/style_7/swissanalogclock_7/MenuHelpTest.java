/*
 * Drives Main's options menu and the full-screen, help and widget-guide screens under Robolectric.
 * Each item's started intent is checked, along with its result handling and the toast shown when
 * the device lacks the target. The helpers share the activity, menu and main fields, which the
 * first test sets in that order before click is used. Widget updates are seen as update broadcasts
 * on the application shadow, and each check drains them. The static ApplicationMy flags are
 * changed part-way through to stand for different device abilities.
 */
package style_7.swissanalogclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tasks.DelayedTask;

@RunWith(RobolectricTestRunner.class)
public class MenuHelpTest {

    final Application app = RuntimeEnvironment.getApplication();
    Main activity;
    MenuBuilder menu;
    ShadowActivity main;

    /**
     * Returns the next activity intent the item started, or null when it started none, as with a
     * toast or a pin request.
     */
    Intent click(int item) {
        activity.onOptionsItemSelected(menu.findItem(item));
        return main.getNextStartedActivity();
    }

    /**
     * This throws NullPointerException when no activity was started, so use it only for items
     * expected to open a screen.
     */
    String screen(int item) {
        return click(item).getComponent().getClassName();
    }

    // After a widget or wallpaper was placed, the placed widgets are asked to update.
    boolean widgetsUpdated() {
        // Idling first delivers queued broadcasts and posted work. Clearing afterwards means the
        // next call sees only broadcasts sent since this one.
        shadowOf(Looper.getMainLooper()).idle();
        boolean updated = shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()));
        shadowOf(app).clearBroadcastIntents();
        return updated;
    }

    // The view is laid out with a size and lies whole within its window.
    static boolean wholeOnScreen(View view) {
        Rect visible = new Rect();
        // getGlobalVisibleRect is false when none of the view shows. Equal width and height rule
        // out clipping by a parent or by the window.
        return view.getGlobalVisibleRect(visible) && visible.width() == view.getWidth() && visible.height() == view.getHeight();
    }

    @Test
    public void menuItemsReachTheirScreensIntentsAndToasts() {
        activity = Robolectric.buildActivity(Main.class).setup().get();
        main = shadowOf(activity);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidgetProviderMy.class, R.layout.widget_init);
        // Creating the widget may itself broadcast an update. Draining here means later checks see
        // only updates caused by placing a widget or wallpaper.
        widgetsUpdated();
        menu = new MenuBuilder(activity);
        // MenuBuilder is the platform's own menu class, so the items can be inflated and found
        // without an action bar.
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.isGroupDividerEnabled());
        // ShareActionProvider keeps its intent in the ActivityChooserModel for its history file.
        // Reading it back gives the share intent set while the menu was created, whose text is the
        // app name, a newline and the store link.
        Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        String store = "https://play.google.com/store/apps/details?id=style_7.swissanalogclock_7";
        assertEquals("Swiss Analog Clock\n" + store, share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(ActivityFullScreen.class.getName(), screen(R.id.full_screen));
        assertEquals(ActivityHelp.class.getName(), screen(R.id.help));
        assertEquals(SetTopmost.class.getName(), screen(R.id.set_floating));
        // Rate-us opens the same store link as its data URI.
        assertEquals(store, click(R.id.rate_us).getDataString());
        assertEquals(Settings.ACTION_DREAM_SETTINGS, click(R.id.screen_saver).getAction());

        // a device with app widgets and live wallpapers, whose launcher cannot pin
        ApplicationMy.hasAppWidgets = true;
        ApplicationMy.hasLiveWallpaper = true;
        ApplicationMy.supportsPinWidget = false;
        assertEquals(WidgetHelp.class.getName(), screen(R.id.set_app_widget));
        // start-up check (kind 14): the widget manager can pin, so the item asks it to
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        // The kind-14 task runs here on the calling thread. It reads pin support from the widget
        // manager and sets supportsPinWidget.
        new DelayedTask(14, app).run();
        assertTrue(ApplicationMy.supportsPinWidget);
        // Null means no activity was started: the item asked the widget manager to pin instead.
        assertNull(click(R.id.set_app_widget));
        // setPackage limits delivery to this app's receivers. The test expects this broadcast to
        // make the placed widgets update.
        app.sendBroadcast(new Intent("ACTION_SET_WIDGET").setPackage(app.getPackageName()));
        assertTrue(widgetsUpdated());

        activity.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));
        ShadowActivity.IntentForResult wallpaper = main.getNextStartedActivityForResult();
        assertEquals(1, wallpaper.requestCode);
        assertEquals(new ComponentName(activity, WallpaperServiceGL.class),
                wallpaper.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Only a RESULT_OK for request code 1 is expected to trigger the widget update checked
        // next.
        main.receiveResult(wallpaper.intent, Main.RESULT_OK, null);
        assertTrue(widgetsUpdated());

        // a device without a store, dream settings or wallpaper picker
        shadowOf(app).checkActivities(true);
        click(R.id.rate_us);
        assertEquals(":(", ShadowToast.getTextOfLatestToast());
        click(R.id.screen_saver);
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        // Several items show the same text, so the toasts are reset in between. Otherwise an older
        // toast could satisfy the next assertion.
        ShadowToast.reset();
        click(R.id.set_as_wallpaper);
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        // With no app widgets, the item shows not_supported instead of opening a guide or pinning.
        ApplicationMy.hasAppWidgets = false;
        ShadowToast.reset();
        click(R.id.set_app_widget);
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenAndHelpScreens() {
        ActivityFullScreen full = Robolectric.buildActivity(ActivityFullScreen.class).setup().get();
        assertNull(full.getActionBar());
        assertEquals(0xfff0f0f0, ((ColorDrawable) full.findViewById(R.id.iv_back).getBackground()).getColor());
        // After setup the tick task must already be queued on the activity's handler.
        assertTrue(full.handler.hasCallbacks(full.tickTask));

        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.yandex_view).getVisibility());
        assertEquals(help.getString(R.string.hint_widget_restrictions12),
                ((TextView) help.findViewById(R.id.app_widget_restrictions)).getText().toString());
        TextView howInstall = help.findViewById(R.id.app_widget_how_install);
        // the banner's stand-in leaves the screen to both texts
        assertTrue(wholeOnScreen(help.findViewById(R.id.app_widget_restrictions)));
        assertTrue(wholeOnScreen(howInstall));
        // The underline makes the text look like a link; clicking it is expected to open
        // WidgetHelp.
        assertTrue((howInstall.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        howInstall.performClick();
        Intent guide = shadowOf(help).getNextStartedActivity();
        assertEquals(WidgetHelp.class.getName(), guide.getComponent().getClassName());
        WidgetHelp widgetHelp = Robolectric.buildActivity(WidgetHelp.class, guide).setup().get();
        // The guide's text is expected as the first child of the content frame.
        TextView guideText = (TextView) ((ViewGroup) widgetHelp.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.widget_help_text), guideText.getText().toString());
        // The home (up) item is expected to finish the help screen.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

}
