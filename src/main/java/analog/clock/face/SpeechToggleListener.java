/*
 * Copies a speech checkbox into the preview's settings. Kind 0 sets double-tap speaking and any
 * other kind sets the high-volume option. The method only writes the field and makes no other
 * call.
 */
package analog.clock.face;

import android.widget.CompoundButton;

import style_7.swissanalogclock_7.SetTimeToSpeech;

public final class SpeechToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final SetTimeToSpeech activity;
    public SpeechToggleListener(SetTimeToSpeech activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        switch (kind) {
            case 0:
                activity.preview.settings.ttsDoubleTap = checked;
                break;
            default:
                activity.preview.settings.ttsHighVolume = checked;
                break;
        }
    }
}
