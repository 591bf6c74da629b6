/*
 * Renders each wallpaper frame in software and shows it through a single OpenGL texture.
 * onSurfaceChanged allocates the frame, background and face bitmaps plus a matching pixel buffer,
 * and halves their size after a memory error. onDrawFrame composites the background and the face
 * into the frame through the engine's canvas, copies the pixels into the buffer, uploads them to
 * the texture bound in onSurfaceCreated and draws that texture over the surface. The face is
 * rebuilt only when the minute changes. The drawing methods are synchronized on the renderer, so a
 * background repaint from a preference change cannot overlap a frame.
 */
package analog.clock.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class ClockRenderer implements GLSurfaceView.Renderer {
    public final ClockEngine engine;
    public Bitmap frame;
    public ByteBuffer pixels;
    public Bitmap background;

    public ClockRenderer(ClockEngine engine) {
        this.engine = engine;
    }

    /**
     * Fills the background with the opaque back color. When back.png exists in the app's files
     * folder, it also crops that image around its center to the surface's aspect ratio and scales
     * it over the whole bitmap. Does nothing until onSurfaceChanged has allocated the background.
     */
    public final synchronized void drawBackground() {
        if (background == null) {
            return;
        }
        background.eraseColor(0xff000000 | engine.settings.colorBack);

        File backFile = new File(engine.service.getApplicationContext().getFilesDir(), "back.png");
        if (backFile.exists()) {
            Bitmap back = WidgetUtils.loadBackground(engine.service.getApplicationContext(), null);
            if (back != null) {
                int w = background.getWidth();
                int h = background.getHeight();
                Canvas c = new Canvas(background);
                RectF dst;
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Each ratio is image pixels per surface pixel along one axis, and the larger
                // ratio marks the axis with surplus to crop. Example: a 2000x1000 image on a
                // 1000x1000 surface gives ratios 2 and 1, so the width is cropped to 1000, with
                // left at 500 and right at 1500.
                float sourceRatio = 1.0f * back.getWidth() / w;
                float targetRatio = 1.0f * back.getHeight() / h;

                // crop the image centered to the aspect ratio of the surface
                Rect src = new Rect();
                if (sourceRatio > targetRatio) {
                    src.top = 0;
                    src.bottom = back.getHeight();

                    int cropWidth = Math.round(w * targetRatio);
                    src.left = (back.getWidth() - cropWidth) / 2;
                    src.right = src.left + cropWidth;
                } else {
                    src.left = 0;
                    src.right = back.getWidth();

                    int cropHeight = Math.round(h * sourceRatio);
                    src.top = (back.getHeight() - cropHeight) / 2;
                    src.bottom = src.top + cropHeight;
                }
                // Clamping keeps a rounded crop size inside the image bounds.
                src.left = Math.max(src.left, 0);
                src.top = Math.max(src.top, 0);
                src.right = Math.min(src.right, back.getWidth());
                src.bottom = Math.min(src.bottom, back.getHeight());

                dst = new RectF(0, 0, w, h);
                c.drawBitmap(back, src, dst, p);
                // The decoded image is needed only for this draw, so it is recycled at once.
                back.recycle();
            }
        }
    }

    /**
     * Frees the bitmaps held by the renderer and the face and drops the buffer. Until
     * onSurfaceChanged allocates again, onDrawFrame takes its clear-color path. This method is not
     * synchronized itself, but its caller onSurfaceChanged is.
     */
    public final void releaseBitmaps() {
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
        if (engine.face.faceBitmap != null) {
            engine.face.faceBitmap.recycle();
            engine.face.faceBitmap = null;
        }
        if (engine.face.overlayBitmap != null) {
            engine.face.overlayBitmap.recycle();
            engine.face.overlayBitmap = null;
        }
        pixels = null;
    }

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        // Skips the frame while the wallpaper's surface is not valid.
        if (!engine.surfaceView.getHolder().getSurface().isValid()) {
            return;
        }

        if (frame != null
                && background != null
                && engine.face.faceBitmap != null
                && engine.face.overlayBitmap != null
                && pixels != null) {
            pixels.rewind();
            // The buffer must hold exactly four bytes per frame pixel to match the texture. If it
            // does not, the clear-color path runs instead.
            if (pixels.remaining() == frame.getWidth() * frame.getHeight() * 4) {
                Calendar time = Calendar.getInstance();
                int minutes = time.get(Calendar.MINUTE);
                // the face is redrawn only when the minute changes
                if (minutes != engine.face.drawnMinute) {
                    engine.face.drawFace(engine.service.getApplicationContext(), engine.face.faceBitmap, engine.settings, false);
                }
                // drawnMinute stores the minute just drawn, so -1 elsewhere forces a redraw.
                engine.face.drawnMinute = time.get(Calendar.MINUTE);

                Bitmap faceFrame = engine.face.renderFrame(engine.settings);

                int width = frame.getWidth();
                int height = frame.getHeight();

                Matrix m = new Matrix();
                // Flips the canvas vertically about its center. GL treats the first uploaded row
                // as the bottom of the texture, while bitmap rows start at the top.
                m.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                engine.canvas.setMatrix(m);
                engine.canvas.drawBitmap(background, 0, 0, null);
                ClockFaceRenderer.drawOffsetBitmap(engine.canvas, engine.settings, faceFrame);

                pixels.rewind();
                frame.copyPixelsToBuffer(pixels);
                pixels.rewind();

                // Updates the texture in place. Its storage was allocated at this size in
                // onSurfaceChanged.
                gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);

                // Draws the texture, cropped by the rect set in onSurfaceChanged, scaled by
                // renderScale so it covers the surface. Example: a 1080x1920 surface that needed
                // two halvings has a 270x480 frame, which is drawn at 1080x1920. If the cast or
                // the call throws, the frame is simply not drawn.
                try {
                    ((GL11Ext) gl).glDrawTexiOES(0, 0, 0, frame.getWidth() * engine.renderScale, frame.getHeight() * engine.renderScale);
                } catch (Exception ignored) {
                }
                return;
            }
        }
        // Reached when a bitmap or the buffer is missing or the sizes disagree, in which case the
        // surface is cleared to a solid color.
        gl.glClearColor(255.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public final synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        // Each call starts at full resolution, and each memory error below doubles the scale.
        engine.renderScale = 1;

        // on OutOfMemoryError retry at half the resolution
        for (int i = 0; i < 3; ++i) {
            // A zero or negative size skips every attempt, so no new bitmaps are allocated.
            if (width <= 0 || height <= 0) {
                continue;
            }

            try {
                // Frees the earlier bitmaps first so their memory is available for the new ones.
                releaseBitmaps();

                frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // From here on the engine's canvas draws into frame, which is the bitmap
                // onDrawFrame composites into.
                engine.canvas.setBitmap(frame);

                engine.face.ensureBitmaps(width, height);
                pixels = ByteBuffer.allocate(width * height * 4);

                background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawBackground();

                // Allocates texture storage of the frame's size with no data, which onDrawFrame
                // later fills with glTexSubImage2D. The crop rect set next makes the whole frame
                // the region glDrawTexiOES draws.
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, frame.getWidth(), frame.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);

                ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, new int[]{0, 0, frame.getWidth(), frame.getHeight()}, 0);
                // Stops after the first attempt that allocates everything.
                break;

            } catch (OutOfMemoryError ignored) {
                // Halves the resolution and frees any partial allocation before the next attempt.
                // If all three attempts fail, the renderer is left without bitmaps.
                engine.renderScale *= 2;
                width /= 2;
                height /= 2;
                releaseBitmaps();
                System.gc();
            }
        }
    }

    @Override
    public final synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Creates and binds the one texture that all later uploads and draws use. Linear filtering
        // smooths the upscaling when renderScale is above 1, and edge clamping prevents
        // wrap-around at the borders.
        int[] textures = new int[1];
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    }
}
