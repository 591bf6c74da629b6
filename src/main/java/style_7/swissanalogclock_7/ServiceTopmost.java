/*
 * Runs the floating clock as a started service. onCreate adds a ViewClock to an overlay window,
 * registers for screen, time and configuration broadcasts and for preference changes, and starts a
 * once-a-second redraw; onDestroy undoes each of these. Any preference change reloads the view's
 * Settings, forces a face redraw and applies size and place again. Touch moves the window
 * directly, and on release the place is written back, which in turn fires the preference listener
 * and clamps the window inside the screen.
 */
package style_7.swissanalogclock_7;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import tasks.DelayedTask;

import analog.clock.face.TopmostReceiver;

/**
 * The floating clock: a ViewClock in an overlay window topmost_size dp square at topmost_x,
 * topmost_y (x -1: against the right edge). Dragging it stores the new place.
 */
public class ServiceTopmost extends Service implements View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    public final Handler handler = new Handler();
    /**
     * Kind 19 invalidates clockView and posts itself again on handler at the next whole second.
     */
    public final DelayedTask updateTask = new DelayedTask(19, this);
    public ViewClock clockView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public TopmostReceiver receiver;
    public int screenWidth;
    public int screenHeight;
    // The touch point within the window while it is dragged
    public float touchX;
    public float touchY;

    // Runs the service while topmost_on is set and the overlay permission is held.
    public static void start(Context context) {
        Intent intent = new Intent(context, ServiceTopmost.class);
        // Both conditions are needed, because the overlay window added in onCreate requires the
        // permission. stopService on a service that is not running does nothing, so callers may
        // run this whenever the switch or the permission may have changed.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("topmost_on", false)
                && Settings.canDrawOverlays(context)) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The screen size is read once at creation, and updatePosition clamps against these stored
        // values.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        clockView = new ViewClock(this);
        clockView.setOnTouchListener(this);
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; TYPE_PHONE is the
        // older type.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // The 1x1 size is a placeholder that updatePosition replaces right after.
        // FLAG_NOT_FOCUSABLE leaves key input to the windows below.
        params = new WindowManager.LayoutParams(1, 1, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes params.x and params.y offsets from the top-left corner of the screen. The
        // clamps and the drag arithmetic both use that frame.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(clockView, params);
        updatePosition();

        receiver = new TopmostReceiver(this, 1);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(receiver, filter);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        // The first tick runs at once; after that, each tick runs on the next whole second.
        handler.post(updateTask);
    }

    @Override
    public final void onDestroy() {
        // Teardown mirrors onCreate, and the tick is stopped first so that no redraw is queued for
        // a view about to be removed.
        handler.removeCallbacks(updateTask);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        unregisterReceiver(receiver);
        windowManager.removeView(clockView);
        super.onDestroy();
    }

    // Sizes and places the window from the settings, kept inside the screen.
    public void updatePosition() {
        analog.clock.face.Settings settings = clockView.settings;
        // Converts dp to px: for example, 64 dp at density 2.0 gives 128 px.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, settings.topmostSize, getResources().getDisplayMetrics()));
        params.width = size;
        params.height = size;
        // x is kept within 0..screenWidth-size. Example with width 1080 and size 128: -1 becomes
        // 1080 and is clamped to 952, the right edge; 2000 also gives 952. If size exceeds the
        // screen, max brings x back to 0.
        params.x = Math.max(0, Math.min(settings.topmostX == -1 ? screenWidth : settings.topmostX, screenWidth - size));
        params.y = Math.max(0, Math.min(settings.topmostY, screenHeight - size));
        windowManager.updateViewLayout(clockView, params);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key change reloads all settings, including keys written by this service's own
        // drag.
        clockView.settings.load(this, false);
        clockView.face.drawnMinute = -1;
        updatePosition();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The grab offset keeps the point under the finger fixed while dragging. Raw
                // coordinates are screen-based, which matches params with TOP|LEFT gravity.
                touchX = event.getRawX() - params.x;
                touchY = event.getRawY() - params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // No bounds are applied while moving. The clamp comes from updatePosition after
                // the place is stored on release.
                params.x = Math.round(event.getRawX() - touchX);
                params.y = Math.round(event.getRawY() - touchY);
                windowManager.updateViewLayout(clockView, params);
                return true;
            // Storing the place on release reaches onSharedPreferenceChanged, whose updatePosition
            // pulls the window back inside the screen.
            case MotionEvent.ACTION_UP:
                // -1 would mean the right edge, so the left edge is stored as 0
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putInt("topmost_x", Math.max(0, params.x))
                        .putInt("topmost_y", Math.max(0, params.y)).apply();
                return true;
        }
        // Other actions, such as cancel, are not consumed and leave the window where it is.
        return false;
    }

}
