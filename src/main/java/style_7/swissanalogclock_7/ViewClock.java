/*
 * A View that holds its own ClockFaceRenderer and Settings. Each onDraw makes sure the bitmaps
 * match the view size, repaints the static face only when the minute has changed, then draws the
 * current frame centred. Owners such as BaseActivity and ServiceTopmost replace or reload settings
 * and invalidate the view every second.
 */
package style_7.swissanalogclock_7;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import analog.clock.face.ClockFaceRenderer;
import analog.clock.face.Settings;

// Draws the clock face as ClockRenderer.onDrawFrame does; the face is redrawn when the minute
// changes (-1 in face.drawnMinute forces a redraw).
public class ViewClock extends View {

    public final ClockFaceRenderer face = new ClockFaceRenderer();
    public Settings settings = new Settings();

    public ViewClock(Context context) {
        this(context, null);
    }

    public ViewClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loads the stored settings, so a view inflated from a layout can draw at once.
        // BaseActivity later replaces this object with the shared one.
        settings.load(context, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is 0, and there is nothing to size the bitmaps by.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        face.ensureBitmaps(getWidth(), getHeight());
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (minute != face.drawnMinute) {
            face.drawFace(getContext(), face.faceBitmap, settings, false);
            face.drawnMinute = minute;
        }
        // drawOffsetBitmap centres on the canvas: a software canvas is the whole window, so it is
        // shifted to centre on this view (a hardware canvas is the view's size already)
        canvas.save();
        // Example: a view 300 wide on a software canvas 1080 wide shifts by (300-1080)/2 = -390.
        // On a hardware canvas both are 300, and the shift is 0.
        canvas.translate((getWidth() - canvas.getWidth()) / 2f, (getHeight() - canvas.getHeight()) / 2f);
        ClockFaceRenderer.drawOffsetBitmap(canvas, settings, face.renderFrame(settings));
        canvas.restore();
    }

}
