/*
 * Thin wrappers that keep newer platform calls in one place under TargetApi. Each method calls
 * straight through to the platform and adds no logic.
 */
package compat;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

// Calls that exist only on newer API levels; callers check the level first.
public final class AppWidgetCompat {

    @TargetApi(26)
    public static void requestPinAppWidget(AppWidgetManager manager, ComponentName provider, PendingIntent callback) {
        // The null extras give the pinned widget no extra options. The callback PendingIntent is
        // sent once the widget has been placed.
        manager.requestPinAppWidget(provider, null, callback);
    }

    // The app's own broadcasts only: the pin callback is sent as this app.
    @TargetApi(34)
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

}
