package analog.clock.face;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class ClockSurfaceView extends GLSurfaceView {
    public final ClockEngine engine;

    public ClockSurfaceView(ClockEngine engine, Context context) {
        super(context);
        this.engine = engine;
        // GLSurfaceView's constructor hooked itself to getHolder() before engine was set
        engine.getSurfaceHolder().addCallback(this);
    }

    /**
     * Runs GLSurfaceView's detach teardown, which stops its GL thread, on the engine's request.
     */
    public final void detach() {
        onDetachedFromWindow();
    }

    // draws into the wallpaper engine's surface
    @Override
    public final SurfaceHolder getHolder() {
        // GLSurfaceView builds its EGL surface from this holder.
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }
}
