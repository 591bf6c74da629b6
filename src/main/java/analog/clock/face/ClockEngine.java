/*
 * Drives a live wallpaper that renders the clock through OpenGL. onCreate attaches a GL view to
 * the wallpaper's own surface, gives it a renderer that draws only on request, loads settings and
 * registers for preference changes. While the wallpaper is visible, a delayed task on the handler
 * keeps requesting frames; hiding it pauses the GL view and removes that task. A preference change
 * reloads settings and sets the face's drawn minute to -1, so the next frame repaints the face.
 * Touches go to a gesture detector that handles single and double taps.
 */
package analog.clock.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import tasks.DelayedTask;
import style_7.swissanalogclock_7.WallpaperServiceGL;

public final class ClockEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final WallpaperServiceGL service;
    public final Handler handler;
    public final Settings settings;
    public final ClockFaceRenderer face;
    public final Canvas canvas;
    public int renderScale;

    public GestureDetector gestureDetector;
    public final DelayedTask redrawTask;
    public ClockSurfaceView surfaceView;
    public ClockRenderer renderer;

    /**
     * service.super() is the Java syntax that builds this engine as an inner instance of the given
     * service. The Handler binds to the looper of the thread running this constructor.
     */
    public ClockEngine(WallpaperServiceGL service) {
        service.super();
        this.service = service;

        handler = new Handler();
        settings = new Settings();
        face = new ClockFaceRenderer();
        canvas = new Canvas();
        renderScale = 1;

        redrawTask = new DelayedTask(18, this);
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        surfaceView = new ClockSurfaceView(this, service.getApplicationContext());
        surfaceView.setPreserveEGLContextOnPause(true);
        renderer = new ClockRenderer(this);
        surfaceView.setRenderer(renderer);
        // Frames are drawn only when requestRender is called, so the clock moves only while the
        // redraw task or a surface redraw request asks for a frame.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        Context app = service.getApplicationContext();
        settings.load(app, true);
        // Registers on the file named after the package with a _preferences suffix, the file
        // default shared preferences use, so this listener sees the same store that settings.load
        // reads. onDestroy must unregister on the same file.
        service.getSharedPreferences(service.getPackageName() + "_preferences", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        gestureDetector = new GestureDetector(app, new DoubleTapWallpaper(2, this));
        gestureDetector.setOnDoubleTapListener(new DoubleTapTextToSpeech(2, this));
    }

    @Override
    public final void onDestroy() {
        service.getSharedPreferences(service.getPackageName() + "_preferences", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);

        // Removes the pending redraw task before the view is detached, so no queued task requests
        // a frame afterwards.
        handler.removeCallbacks(redrawTask);
        surfaceView.detach();

        super.onDestroy();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Context app = service.getApplicationContext();
        settings.load(app, true);
        // A null key skips the background repaint. The settings are still reloaded and the face is
        // still forced to redraw.
        if (key != null) {
            if (key.equals("image_update") || key.equals("color_back")) {
                renderer.drawBackground();
            }
        }
        face.drawnMinute = -1;
    }

    @Override
    public final void onSurfaceRedrawNeeded(SurfaceHolder holder) {
        super.onSurfaceRedrawNeeded(holder);
        surfaceView.requestRender();
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        gestureDetector.onTouchEvent(event);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            // Forces a face repaint on the first frame, since the time may have moved on while the
            // wallpaper was hidden.
            face.drawnMinute = -1;
            surfaceView.onResume();

            handler.post(redrawTask);
        } else {
            surfaceView.onPause();

            handler.removeCallbacks(redrawTask);
        }
    }
}
