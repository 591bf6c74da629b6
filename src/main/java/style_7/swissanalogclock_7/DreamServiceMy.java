/*
 * Screen saver that shows a clock view fullscreen and non-interactive, refreshing it by posting
 * refreshTask on a Handler while dreaming and removing it when dreaming stops.
 */
package style_7.swissanalogclock_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.service.dreams.DreamService;

import tasks.DelayedTask;

public class DreamServiceMy extends DreamService {

    public final Handler handler = new Handler();
    public final DelayedTask refreshTask = new DelayedTask(15, this);
    public ViewClock clockView;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        setInteractive(false);
        setFullscreen(true);
        setContentView(R.layout.dream_service);

        // This file name is the one default shared preferences use; high brightness stays off
        // unless that option is set.
        SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        boolean highBrightness = preferences.getBoolean("ss_high_brightness", false);
        setScreenBright(highBrightness);

        clockView = findViewById(R.id.clock);
    }

    @Override
    public final void onDreamingStopped() {
        // Removes any pending run of refreshTask so nothing redraws after dreaming ends.
        handler.removeCallbacks(refreshTask);
        super.onDreamingStopped();
    }

    @Override
    public final void onDreamingStarted() {
        super.onDreamingStarted();

        // Reset the clock state before the refresh task starts
        clockView.face.drawnMinute = -1;
        handler.post(refreshTask);
    }


}
