/*
 * Saves the topmost clock size each time the seek bar moves, offset by 48: progress 0 stores 48
 * and progress 16 stores the default of 64. The write uses apply, so it completes asynchronously.
 */
package analog.clock.face;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

import style_7.swissanalogclock_7.SetTopmost;

public final class TopmostSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final SetTopmost activity;
    public TopmostSizeListener(SetTopmost activity) {
        this.activity = activity;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putInt("topmost_size", progress + 48)
                .apply();
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
