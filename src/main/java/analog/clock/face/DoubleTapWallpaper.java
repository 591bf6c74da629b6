/*
 * Holds the kind and engine for the wallpaper's gesture detector. It overrides nothing, so every
 * SimpleOnGestureListener callback keeps its default.
 */
package analog.clock.face;

import android.view.GestureDetector;

// The wallpaper engine's gesture listener; its double taps go to DoubleTapTextToSpeech.
public final class DoubleTapWallpaper extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final ClockEngine engine;

    public DoubleTapWallpaper(int kind, ClockEngine engine) {
        this.kind = kind;
        this.engine = engine;
    }
}
