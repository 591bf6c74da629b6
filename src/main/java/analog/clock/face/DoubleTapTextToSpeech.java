/*
 * Gesture callbacks for the wallpaper engine. Only the double tap can act: it reads the engine's
 * settings and asks AppUtils to speak the time through the engine's service.
 */
package analog.clock.face;

import android.view.GestureDetector;
import android.view.MotionEvent;

import util.AppUtils;

// A double tap on the wallpaper speaks the time when tts_double_tap is on.
public final class DoubleTapTextToSpeech implements GestureDetector.OnDoubleTapListener {
    public final int kind;
    public final ClockEngine engine;

    public DoubleTapTextToSpeech(int kind, ClockEngine engine) {
        this.kind = kind;
        this.engine = engine;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Returning false leaves the double tap unconsumed when the option is off.
        if (!engine.settings.ttsDoubleTap) {
            return false;
        }
        // If the speech engine is not ready yet, speakTime only sets a flag, and the time is
        // spoken later.
        AppUtils.speakTime(engine.service);
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
