/*
 * Tests the GL live wallpaper and the screen saver. A ClockEngine from WallpaperServiceGL renders
 * into a recording GL proxy, and its last texture upload is read back as pixels. It must then pick
 * up a new back.png and speak the time on a double tap. DreamServiceMy is attached to a fake dream
 * manager and its DreamActivity is built, so the clock view and refresh task can be checked. The
 * renderer is called in GL order: surface created, surface changed, then draw frame.
 */
package style_7.swissanalogclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.dreams.DreamActivity;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import analog.clock.face.ClockEngine;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDreamTest {

    // GL calls of the renderer, with the last pixels uploaded
    final List<String> calls = new ArrayList<>();
    /**
     * Holds a copy of the pixel buffer from the latest glTexSubImage2D call, read from position 0.
     */
    ByteBuffer uploaded;

    GL10 gl() {
        // The proxy implements GL10, GL11 and GL11Ext so the renderer's casts succeed. Every call
        // is recorded and returns null, so only methods returning void or an object can be called
        // through it; a primitive return would fail on unboxing.
        return (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
            calls.add(method.getName());
            if (method.getName().equals("glTexSubImage2D")) {
                // Argument 8 of glTexSubImage2D is the pixel buffer. Its remaining bytes are
                // copied so later changes to it cannot alter what is checked, then rewound.
                uploaded = ByteBuffer.allocate(((ByteBuffer) args[8]).remaining());
                uploaded.put((ByteBuffer) args[8]).rewind();
            }
            return null;
        });
    }

    // one pixel of the uploaded frame, rows bottom up; the host may keep red and blue swapped,
    // so the colours checked have equal red and blue
    int pixel(int x, int y, int width) {
        // Four bytes per pixel in R, G, B, A order, reassembled as ARGB. Pixel (1, 1) in a
        // 100-wide frame starts at byte 404.
        int i = (y * width + x) * 4;
        return (uploaded.get(i + 3) & 0xff) << 24 | (uploaded.get(i) & 0xff) << 16 | (uploaded.get(i + 1) & 0xff) << 8 | (uploaded.get(i + 2) & 0xff);
    }

    MotionEvent tap(int action, long time) {
        // Every tap lands at (50, 50); only the event time and action change.
        return MotionEvent.obtain(0, time, action, 50, 50, 0);
    }

    @Test
    public void wallpaperEngineDrawsTheFaceOverTheBackgroundAndSpeaksOnDoubleTap() throws Exception {
        WallpaperServiceGL service = Robolectric.setupService(WallpaperServiceGL.class);
        ClockEngine engine = (ClockEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        // Becoming visible must post the redraw task.
        assertTrue(engine.handler.hasCallbacks(engine.redrawTask));

        // the surface that the system gives the wallpaper
        engine.getSurfaceHolder().getSurface().transferFrom(ImageReader.newInstance(100, 160, PixelFormat.RGBA_8888, 1).getSurface());
        GL10 gl = gl();
        engine.renderer.onSurfaceCreated(gl, null);
        engine.renderer.onSurfaceChanged(gl, 100, 160);
        engine.renderer.onDrawFrame(gl);
                assertTrue(calls.contains("glDrawTexiOES"));
        assertEquals(0xfff0f0f0, pixel(1, 1, 100));
        // the dial is white at 0.87 of the radius, 3 degrees from twelve (row 80 + 43 of the flipped
        // frame): no hand reaches it, as the second hand moves in steps of 6 degrees
        assertEquals(0xffffffff, pixel(50 + 2, 80 + 43, 100));

        // a new background image repaints the background
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xff00ff00);
        try (FileOutputStream out = new FileOutputStream(service.getFilesDir() + "/back.png")) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A changed image_update must make the next frame reload back.png; a green corner shows
        // the background was repainted.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putLong("image_update", 1).commit();
        engine.renderer.onDrawFrame(gl);
        assertEquals(0xff00ff00, pixel(1, 1, 100));

        // With speechReady true the time is spoken at once. Taps at 0, 50 and 150 ms put the
        // second down well inside the platform's 300 ms double-tap timeout.
        AppUtils.speechReady = true;
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(tap(MotionEvent.ACTION_DOWN, now));
        engine.onTouchEvent(tap(MotionEvent.ACTION_UP, now + 50));
        engine.onTouchEvent(tap(MotionEvent.ACTION_DOWN, now + 150));
        assertNotNull(shadowOf(AppUtils.textToSpeech).getLastSpokenText());

        engine.onVisibilityChanged(false);
        // Hiding the wallpaper must remove the redraw task.
        assertFalse(engine.handler.hasCallbacks(engine.redrawTask));
        engine.onDestroy();
    }

    @Test
    public void dreamShowsTheTickingClockUntilStopped() throws Exception {
        DreamServiceMy dream = Robolectric.setupService(DreamServiceMy.class);
        // High brightness is stored before attach, so the dream can read it when it sets up.
        PreferenceManager.getDefaultSharedPreferences(dream).edit().putBoolean("ss_high_brightness", true).commit();
        Intent[] started = new Intent[1];
        // A proxy for the hidden IDreamManager interface keeps the intent passed to
        // startDreamActivity. Methods returning boolean get false and all others null.
        Object dreamManager = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Class.forName("android.service.dreams.IDreamManager")}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) {
                        started[0] = (Intent) args[0];
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        ReflectionHelpers.setField(dream, "mDreamManager", dreamManager);
        // attach is hidden, so it is called by reflection. The parameter list must match the
        // attach signature of the SDK Robolectric runs.
        ReflectionHelpers.callInstanceMethod(dream, "attach",
                ClassParameter.from(IBinder.class, new Binder()),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(IRemoteCallback.class, new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle bundle) {
                    }
                }));
        // Idling runs the posted startDreamActivity call. Building DreamActivity from the captured
        // intent then lets the dream set up its window, after which clockView must exist.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(DreamActivity.class, started[0]).setup();

        assertNotNull(dream.clockView);
        assertTrue(dream.isScreenBright());
        dream.onDreamingStarted();
        // Dreaming must post the refresh task, and stopping must remove it.
        assertTrue(dream.handler.hasCallbacks(dream.refreshTask));
        dream.onDreamingStopped();
        assertFalse(dream.handler.hasCallbacks(dream.refreshTask));
    }

}
