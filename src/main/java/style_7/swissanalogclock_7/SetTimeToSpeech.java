/*
 * Binds two checkboxes to the shared Settings through SpeechToggleListener, kind 0 for the double
 * tap and kind 1 for the volume. OK writes both keys through saveAndFinish; leaving any other way
 * makes BaseActivity.onPause reload the stored values.
 */
package style_7.swissanalogclock_7;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import analog.clock.face.BaseActivity;
import analog.clock.face.SpeechToggleListener;

// Speaking the time: on the wallpaper's double tap, and at the higher volume.
public class SetTimeToSpeech extends BaseActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        setContentView(R.layout.set_time_to_speech);
        super.onCreate(bundle);
        // These keys are read by AppUtils.speakTime and DoubleTapTextToSpeech.
        bindCheckBox(R.id.tts_double_tap, preview.settings.ttsDoubleTap, new SpeechToggleListener(this, 0));
        bindCheckBox(R.id.tts_high_sound_volume, preview.settings.ttsHighVolume, new SpeechToggleListener(this, 1));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            saveAndFinish(PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("tts_double_tap", preview.settings.ttsDoubleTap)
                    .putBoolean("tts_high_sound_volume", preview.settings.ttsHighVolume));
        }
    }

}
