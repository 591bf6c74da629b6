/*
 * Tests the floating clock. SetTopmost's switch starts or stops ServiceTopmost, which adds a clock
 * view to the window manager, moves it by dragging and resizes it from the seek bar. The service
 * also reacts to screen, time-zone and configuration broadcasts, and a second test covers a
 * missing overlay permission. The service is driven through a ServiceController and its window
 * checked through the window-manager shadow. Positions and sizes are checked both in the service's
 * layout params and in the stored topmost_x, topmost_y and topmost_size.
 */
package style_7.swissanalogclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TopmostTest {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    void send(String action) {
        // sendBroadcast only queues delivery, so idling the main looper runs the receivers before
        // the assertions.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(ServiceTopmost service, int action, float x, float y) {
        // The event goes straight to clockView. obtain with no offset gives equal local and raw
        // coordinates, so the drag arithmetic sees the same numbers whichever it reads.
        service.clockView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void setTopmostRunsTheFloatingWindow() {
        // With the overlay permission granted, the switch starts the service instead of asking for
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        SetTopmost setTopmost = Robolectric.buildActivity(SetTopmost.class).setup().get();
        setTopmost.findViewById(R.id.topmost_on).performClick();
        assertTrue(preferences.getBoolean("topmost_on", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceTopmost.class.getName(), started.getComponent().getClassName());

        ServiceController<ServiceTopmost> controller = Robolectric.buildService(ServiceTopmost.class, started).create();
        ServiceTopmost service = controller.get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
        assertTrue(windows.getViews().contains(service.clockView));
        // The default size is 64 dp; at density 1.0 that is 64 px, placed at the top right with x
        // = screenWidth − 64 and y = 0.
        int size = Math.round(64 * app.getResources().getDisplayMetrics().density);
        assertEquals(size, service.params.width);
        assertEquals(service.screenWidth - size, service.params.x);
        assertEquals(0, service.params.y);

        // Down 10 px right of the window's left edge at y 10, then move to (60, 110). Keeping that
        // 10-pixel grip offset gives x = 50 and y = 100, which the up event saves.
        touch(service, MotionEvent.ACTION_DOWN, service.params.x + 10, 10);
        touch(service, MotionEvent.ACTION_MOVE, 60, 110);
        touch(service, MotionEvent.ACTION_UP, 60, 110);
        assertEquals(50, preferences.getInt("topmost_x", 0));
        assertEquals(100, preferences.getInt("topmost_y", 0));
        assertEquals(50, service.params.x);

        ((SeekBar) setTopmost.findViewById(R.id.topmost_size)).setProgress(0);
        // Seek-bar progress 0 gives 48 dp, and the window's height follows at once without
        // restarting the service.
        assertEquals(48, preferences.getInt("topmost_size", 0));
        assertEquals(Math.round(48 * app.getResources().getDisplayMetrics().density), service.params.height);

        send(Intent.ACTION_SCREEN_OFF);
        // Screen off removes the periodic update task, and screen on posts it again.
        assertFalse(service.handler.hasCallbacks(service.updateTask));
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(service.handler.hasCallbacks(service.updateTask));
        // 7 marks the last drawn minute. The zone change must reset it to −1 so the next draw
        // redoes everything.
        service.clockView.face.drawnMinute = 7;
        TimeZone zone = TimeZone.getDefault();
        // Picks a zone that surely differs from the current one: GMT+05:30 when the raw offset is
        // 0, GMT otherwise.
        TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "GMT+05:30" : "GMT"));
        send(Intent.ACTION_TIMEZONE_CHANGED);
        assertEquals(-1, service.clockView.face.drawnMinute);
        // the face drawn next shows the new zone's digital time and date
        service.clockView.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
        TimeZone changed = TimeZone.getDefault();
        // The default zone is restored before the assertions so a failure cannot leave other tests
        // in the changed zone.
        TimeZone.setDefault(zone);
        assertEquals(changed, service.clockView.face.format24h.getTimeZone());
        assertEquals(changed, service.clockView.face.format12h.getTimeZone());
        assertEquals(changed, service.clockView.face.dayFormat.getTimeZone());
        int width = service.screenWidth;
        // New qualifiers change the display size, and the configuration broadcast must make the
        // service read the screen width again.
        RuntimeEnvironment.setQualifiers("w900dp-h500dp");
        send(Intent.ACTION_CONFIGURATION_CHANGED);
        assertEquals(service.windowManager.getDefaultDisplay().getWidth(), service.screenWidth);
        assertTrue(service.screenWidth != width);

        setTopmost.findViewById(R.id.topmost_on).performClick();
        // A second click turns the switch off and stops the service. Destroying it must remove the
        // view and its pending task.
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertFalse(windows.getViews().contains(service.clockView));
        assertFalse(service.handler.hasCallbacks(service.updateTask));
    }

    @Test
    public void withoutOverlayPermissionTheServiceDoesNotRun() {
        // the process start (ApplicationMy, also after boot) stops it while topmost_on is unset
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0).isEmpty());

        ShadowSettings.setCanDrawOverlays(false);
        SetTopmost setTopmost = Robolectric.buildActivity(SetTopmost.class).setup().get();
        setTopmost.findViewById(R.id.topmost_on).performClick();
        // Without the permission, the switch opens the overlay-permission settings and starts no
        // service, and ServiceTopmost.start also starts nothing.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(setTopmost).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        ServiceTopmost.start(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

}
