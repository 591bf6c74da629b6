/*
 * Handles broadcasts for either the main activity or the topmost clock service, chosen by action
 * at construction. The owner must be of the matching type, or the cast in onReceive fails.
 */
package analog.clock.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import util.AppUtils;
import style_7.swissanalogclock_7.Main;
import style_7.swissanalogclock_7.ServiceTopmost;
import style_7.swissanalogclock_7.ViewClock;

public final class TopmostReceiver extends BroadcastReceiver {
    public final int action;
    public final ContextWrapper owner;
    public TopmostReceiver(ContextWrapper owner, int action/* 0: Main, otherwise ServiceTopmost */) {
        super();
        this.action = action;
        this.owner = owner;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (action) {
            case 0:
                AppUtils.onMainBroadcast((Main)this.owner);
                break;
            default:
                final ServiceTopmost service = (ServiceTopmost) this.owner;
                // For the service, screen on starts the update task and screen off removes it. A
                // time or time-zone change sets drawnMinute to -1 and invalidates the view so the
                // face is repainted. Any other broadcast re-reads the display size and repositions
                // the clock.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    service.handler.post(service.updateTask);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    service.handler.removeCallbacks(service.updateTask);
                } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    ViewClock view = service.clockView;
                    view.face.drawnMinute = -1;
                    view.invalidate();
                } else {
                    service.screenHeight = service.windowManager.getDefaultDisplay().getHeight();
                    service.screenWidth = service.windowManager.getDefaultDisplay().getWidth();
                    service.updatePosition();
                }
                break;
        }
    }
}
