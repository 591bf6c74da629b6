/*
 * One Runnable class serves all the timers. owner is cast according to kind, so the two values
 * passed to the constructor must match, or run fails with a ClassCastException. Repeating kinds
 * post the same instance again on the owner's handler, so stopping them means
 * handler.removeCallbacks with that instance, as the owners do.
 */
package tasks;

import android.appwidget.AppWidgetManager;
import android.os.Handler;
import android.view.View;

import analog.clock.face.BaseActivity;
import analog.clock.face.ClockEngine;
import analog.clock.face.SpeechInitListener;
import analog.clock.face.WidgetUtils;
import style_7.swissanalogclock_7.ApplicationMy;
import style_7.swissanalogclock_7.DreamServiceMy;
import style_7.swissanalogclock_7.ServiceTopmost;
import util.AppUtils;

/**
 * One delayed job of the app, chosen by kind: 14 start-up checks of ApplicationMy, 15 the dream's
 * tick, 16 a screen's tick, 17 the time spoken once speech is ready, 18 the wallpaper's tick, 19
 * the floating clock's tick. A tick redraws and posts itself again for the next second.
 */
public final class DelayedTask implements Runnable {

    public final int kind;
    /**
     * Typed as Object because each kind needs a different owner class.
     */
    public final Object owner;

    public DelayedTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A kind outside 14..19 does nothing and is not posted again.
        switch (kind) {
            case 14:
                ApplicationMy app = (ApplicationMy) owner;
                // Stored in a static field of ApplicationMy for later use.
                ApplicationMy.supportsPinWidget = AppWidgetManager.getInstance(app).isRequestPinAppWidgetSupported();
                WidgetUtils.updatePreview(app, true);
                break;
            case 15:
                DreamServiceMy dream = (DreamServiceMy) owner;
                tick(dream.clockView, dream.handler);
                break;
            case 16:
                BaseActivity activity = (BaseActivity) owner;
                tick(activity.preview, activity.handler);
                break;
            case 17:
                AppUtils.speakTime(((SpeechInitListener) owner).context);
                break;
            case 18:
                ClockEngine engine = (ClockEngine) owner;
                // One frame is requested per second; the tick then posts itself on the engine's
                // handler.
                engine.surfaceView.requestRender();
                postNextSecond(engine.handler);
                break;
            case 19:
                ServiceTopmost service = (ServiceTopmost) owner;
                tick(service.clockView, service.handler);
                break;
        }
    }

    private void tick(View clock, Handler handler) {
        clock.invalidate();
        postNextSecond(handler);
    }

    // Runs again at the start of the next second.
    private void postNextSecond(Handler handler) {
        // Example: at 12:00:05.250 the remainder is 250, so the delay is 750 ms and the next run
        // lands on 12:00:06.000. At an exact second the delay is a full 1000 ms.
        handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
    }

}
