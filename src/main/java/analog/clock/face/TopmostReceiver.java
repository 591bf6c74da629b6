package analog.clock.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import util.AppUtils;
import style_7.swissanalogclock_7.Main;
import style_7.swissanalogclock_7.ServiceTopmost;
import style_7.swissanalogclock_7.ViewClock;

/**
 * With action 0 the wrapper must be Main; with any other value it must be ServiceTopmost, or the
 * cast throws.
 */
public final class TopmostReceiver extends BroadcastReceiver {
    public final int action;
    public final ContextWrapper c;
    public TopmostReceiver(ContextWrapper c, int action/* 0: Main, otherwise ServiceTopmost */) {
        super();
        this.action = action;
        this.c = c;
    }
    @Override
    public final void onReceive(Context c, Intent starter) {
        switch (action) {
            case 0:
                AppUtils.onMainBroadcast((Main)this.c);
                break;
            default:
                final ServiceTopmost s = (ServiceTopmost) this.c;
                // Screen on restarts the update loop, and screen off drops the pending update.
                if (starter.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    s.handler.post(s.updateTask);
                } else if (starter.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    s.handler.removeCallbacks(s.updateTask);
                } else if (starter.getAction().equals(Intent.ACTION_TIME_CHANGED) || starter.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    ViewClock view = s.clockView;
                    view.face.drawnMinute = -1;
                    view.invalidate();
                } else {
                    s.screenHeight = s.windowManager.getDefaultDisplay().getHeight();
                    s.screenWidth = s.windowManager.getDefaultDisplay().getWidth();
                    s.updatePosition();
                }
                break;
        }
    }
}
