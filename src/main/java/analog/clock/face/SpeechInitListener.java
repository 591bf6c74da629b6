/*
 * Finishes text-to-speech setup once the engine reports success: it configures speech and marks it
 * ready. If speaking was requested earlier, it runs the pending task one second later. Any other
 * status leaves speech not ready.
 */
package analog.clock.face;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import tasks.DelayedTask;
import util.AppUtils;

public final class SpeechInitListener implements TextToSpeech.OnInitListener {
    public final Context context;
    public SpeechInitListener(final Context context) {
        super();
        this.context = context;
    }
    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            AppUtils.setupSpeech(context);
            AppUtils.speechReady = true;
            if (AppUtils.speakWhenReady) {
                new Handler().postDelayed(new DelayedTask(17, this), 1000);
            }
        }
    }

}
