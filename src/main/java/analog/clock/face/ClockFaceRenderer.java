package analog.clock.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.BatteryManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Renders the clock face and hands to bitmaps.
 */
public final class ClockFaceRenderer {
    // Horizontal centres of the four subdial boxes, as fractions of the radius
    public final float[] subdialOffsets = new float[] {-0.55f, -0.35f, 0.35f, 0.55f};

    // SimpleDateFormat instances (created once in the constructor)
    public final SimpleDateFormat format24h, format12h, amPmFormat,
            dayFormat, monthFormat, dateFormat;
    // Pre-allocated subdial area rectangle
    public final RectF subdialRect = new RectF();

    // ── Cached Bitmaps ────────────────────────────────────────────────
    public Bitmap faceBitmap;
    public Bitmap overlayBitmap;
    public int drawnMinute = -1;

    /**
     * The formats use the locale current at construction. They are shared SimpleDateFormat
     * instances, which are not thread-safe.
     */
    public ClockFaceRenderer() {
        Locale locale = Locale.getDefault();
        format24h = new SimpleDateFormat("HH:mm", locale);
        format12h = new SimpleDateFormat("hh:mm", locale);
        // AM/PM marker
        amPmFormat = new SimpleDateFormat("a", locale);
        // weekday, month and day of month
        dayFormat = new SimpleDateFormat("EEE", locale);
        // "LLL" is the stand-alone abbreviated month form.
        monthFormat = new SimpleDateFormat("LLL", locale);
        dateFormat = new SimpleDateFormat("dd", locale);
    }

    // ── Reusable Paints/Rects ──────────────────────────────────────────
    public final Canvas canvas = new Canvas();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();
    /**
     * Lower bound for the bitmap side; also the size tried after an OutOfMemoryError.
     */
    public static int minBitmapSize;

    public static boolean use24Hour;

    // Draws the bitmap centred on the canvas, shifted by the settings' offsets
    public static void drawOffsetBitmap(Canvas canvas, Settings settings, Bitmap bitmap) {
        // Bitmaps are square, so the height is the side. dx and dy shift by a percentage of half
        // the free space. Canvas 1000, scaled size 600, dx 100: (400 × 100) / 200 = 200 px right.
        // Integer division truncates toward zero.
        int size = bitmap.getHeight();
        int dx = (canvas.getWidth() - settings.scaledSize(bitmap)) * settings.dx / 200;
        int x = (canvas.getWidth() - size) / 2 + dx;
        int dy = (canvas.getHeight() - settings.scaledSize(bitmap)) * settings.dy / 200;
        int y = (canvas.getHeight() - size) / 2 + dy;
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * The angle is in radians, clockwise from twelve. Screen y grows downward, so pointY subtracts
     * the cosine. Angle π/2, length 10, hub 50 gives (60, 50).
     */
    public static float pointX(float angle, float length, float hub) {
        return (length * (float) Math.sin(angle)) + hub;
    }

    public static float pointY(float angle, float length, float hub) {
        return hub - (length * (float) Math.cos(angle));
    }

    // ── Bitmap Cache Management ───────────────────────────────────────

    public final void ensureBitmaps(int width, int height) {
        // The bitmaps are kept only while the face bitmap's side equals the shorter view side.
        int diameter = Math.min(width, height);
        if (faceBitmap != null && diameter == faceBitmap.getWidth()) return;

        // Old bitmaps are recycled before the new ones are allocated, so their memory is free for
        // them.
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        int bitmapSize = Math.max(diameter, minBitmapSize);
        try {
            faceBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            overlayBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // Fall back to the minimum size
            bitmapSize = minBitmapSize;
            // Retries at minBitmapSize; a second OutOfMemoryError propagates to the caller.
            faceBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            overlayBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        }

        // The new bitmaps are empty until drawn, so no minute counts as drawn.
        drawnMinute = -1;
    }

    /**
     * Draws one hand of the clock to the given Bitmap.
     *
     * @param bitmap The Bitmap on which to draw.
     * @param hand If 0, hours; if 1, minutes; if 2, seconds; any other value draws
     *             a minute-style hand pointing at twelve.
     */
    public final void drawHand(int hand, Bitmap bitmap, Settings settings, boolean noAnimation) {
        // canvas and paint are shared fields that each draw rebinds and resets, so drawing calls
        // must not interleave.
        canvas.setBitmap(bitmap);
        // Lengths come from the scaled size, the centre from the bitmap's real height.
        int size = settings.scaledSize(bitmap);
        float diameter = size,
                radius = diameter / 2,
                hub = bitmap.getHeight() / 2f;
        Calendar now = Calendar.getInstance();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Square ends for hands
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // With noAnimation there is no shadow and every hand stays at twelve (angle 0).
        if (!noAnimation) {
            float offset = diameter / 150,
                    shadowRadius = diameter / 200;
            // Size 300 gives a 2 px offset and a 1.5 px blur.
            paint.setShadowLayer(shadowRadius, offset, offset, 0x60000000);
        }
        // Get the current hand's rotation angle
        float handAngle = 0;
        if (!noAnimation) {
            switch (hand) {
                // The hour hand moves on with the minutes
                case 0:
                    // Calendar.HOUR is 0 to 11. At 3:30, 360 × 3.5 / 12 = 105°.
                    handAngle = 360f * (now.get(Calendar.HOUR) + (now.get(Calendar.MINUTE) / 60f));
                    handAngle /= 12f;
                    break;
                case 1:
                    // Moves in whole minutes: 15 minutes gives 90°.
                    handAngle = 360f * now.get(Calendar.MINUTE) / 60f;
                    break;
                case 2:
                    // 6° per second, with no movement between seconds.
                    handAngle = 6 * now.get(Calendar.SECOND);
                    break;
            }
        }
        // Three different hand styles
        if (hand == 1 && !noAnimation) {
            // Transparent circle at the hub
            paint.setAlpha(0);
            canvas.drawCircle(hub, hub, radius / 20, paint);
            paint.setAlpha(0xff);
        }
        // The tail is 23% of the half size and points the opposite way (angle + π). It is computed
        // before radius is scaled below, so it is the same for every hand.
        float radiusReverse = radius * 0.23f,
                radian = (float)Math.toRadians(handAngle),
                radian180 = (float)(radian + Math.PI);
        if (hand == 2) {
            // Second hand in the secondary colour, with a tail past the hub
            paint.setColor(settings.colorSecondary);
            paint.setStrokeWidth(radius / 50);
            float length = radius * 0.89f;
            canvas.drawLine(pointX(radian, length, hub),
                    pointY(radian, length, hub),
                    pointX(radian180, radiusReverse, hub),
                    pointY(radian180, radiusReverse, hub), paint);
            // The hub dot is drawn without a shadow.
            paint.clearShadowLayer();
            canvas.drawCircle(hub, hub, radius * 0.025f, paint);
        } else {
            // Hour hand is wider and shorter than the minute hand
            paint.setColor(0xff000000);
            // Size 300 gives an hour stroke of 10 and a minute stroke of 7.5. radius is scaled in
            // place, to 0.6 or 0.82 of half the size.
            float strokeWidth = diameter / (hand == 0 ? 30f : 40f);
            radius *= (hand == 0 ? 0.6f : 0.82f);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(pointX(radian, radius, hub),
                    pointY(radian, radius, hub),
                    pointX(radian180, radiusReverse, hub),
                    pointY(radian180, radiusReverse, hub), paint);
        }
    }

    public final void drawFace(Context context, Bitmap bitmap, Settings settings,
                         boolean noAnimation) {
        int size = settings.scaledSize(bitmap);
        float hub = bitmap.getHeight() / 2f;
        // Cleared to transparent so the corners outside the circle keep nothing from earlier
        // draws.
        bitmap.eraseColor(0x00000000);
        canvas.setBitmap(bitmap);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // All lengths are fractions of half the scaled size. Size 400: radius 200, minute marks
        // from 180 to 168, hour marks from 180 to 140. The strokes are truncated to 2 and 10.
        float radius = size / 2f,
                diameter = size,
                radius99 = radius * 0.99f,
                radius95 = radius * 0.95f,
                radius94 = radius * 0.94f,
                radiusMarkOuter = radius * 0.9f,
                radiusHrInner = radius * 0.7f,
                radiusMnInner = radius * 0.84f,
                strokeMn = (int) (diameter * 0.007f),
                strokeHr = (int) (diameter * 0.025f),
                textSize16th = diameter * 0.05f,
                textSizeBrand  = radius / 15f;

        // Bezel
        paint.setShader(new LinearGradient(0, 0, diameter, diameter,
                0xffe0e0e0, 0xffa0a0a0, Shader.TileMode.CLAMP));
        canvas.drawCircle(hub, hub, radius, paint);
        // overlap effect
        paint.setShader(null);
        paint.setColor(0xffd0d0d0);
        canvas.drawCircle(hub, hub, radius99, paint);
        paint.setShader(new LinearGradient(0, 0, diameter, diameter,
                0xffa0a0a0, 0xffe0e0e0, Shader.TileMode.CLAMP));
        canvas.drawCircle(hub, hub, radius95, paint);
        paint.setShader(null);
        paint.setColor(0xffffffff);
        canvas.drawCircle(hub, hub, radius94, paint);

        // Minute and hour marks
        paint.setColor(0xff000000);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setTextSize(textSize16th);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.SANS_SERIF);

        // 60 marks at 6° steps, each drawn from 0.9 of the radius inward.
        for (int i = 0; i < 60; ++i) {
            float markInner, ang = (float) Math.toRadians(i * 6);
            // Every fifth mark is a longer, wider hour mark
            if (i % 5 != 0) {
                markInner = radiusMnInner;
                paint.setStrokeWidth(strokeMn);
            } else {
                markInner = radiusHrInner;
                paint.setStrokeWidth(strokeHr);
            }
            canvas.drawLine(pointX(ang, radiusMarkOuter, hub), pointY(ang, radiusMarkOuter, hub),
                    pointX(ang, markInner, hub), pointY(ang, markInner, hub), paint);
        }

        // Brand text (primary colour, centered, above hub)
        int primary = (settings.blackText ? 0 : settings.colorSecondary) | 0xff000000;
        // blackText gives opaque black; otherwise the secondary colour with alpha forced to 0xff.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(primary);
        paint.setTextSize(textSizeBrand);
        float brandYOffset = radius * 0.41f;  // Positioned above hub
        canvas.drawText("ACME\u202f9", hub, hub - brandYOffset, paint);

        // Digital clock (primary, centered, "digital" style, no seconds)
        float borderWidth = size * 0.002f,
                textSizeDigitalClockSub = size / 13;
        Calendar now = Calendar.getInstance();
        // The formats take now's zone, so a face drawn after a time-zone change shows that zone.
        for (DateFormat format : new DateFormat[] {format24h, format12h, amPmFormat, dayFormat, monthFormat, dateFormat}) {
            format.setTimeZone(now.getTimeZone());
        }
        paint.setTextAlign(Paint.Align.CENTER);
        int baseY;

        if (settings.showDigitalClock) {
            paint.setColor(primary);
            String timeString = (use24Hour ? format24h : format12h).format(now.getTime());
            // size / 13 is integer division: size 400 gives 30, not 30.77.
            paint.setTextSize(textSizeDigitalClockSub);
            baseY = (int)(hub + radius * 0.45f);
            canvas.drawText(timeString, hub, baseY, paint);

            if (!use24Hour) {
                paint.getTextBounds(timeString, 0, timeString.length(), textBounds);
                String amPm = amPmFormat.format(now.getTime());
                // Keep at most two characters of the AM/PM marker
                if (amPm.length() > 2) amPm = amPm.substring(0, 2);
                float textWidth = paint.measureText(timeString),
                    originalTextSize = textSizeDigitalClockSub;
                paint.setTextSize(originalTextSize / 2f);
                paint.setTextAlign(Paint.Align.LEFT);
                Rect tempBounds = new Rect();
                paint.getTextBounds("A", 0, 1, tempBounds);
                // The marker is half size and left-aligned just past the right edge of the centred
                // time. It is raised by the height of "A" at that size, behind a narrow no-break
                // space.
                canvas.drawText("\u202F" + amPm, hub + textWidth / 2f, baseY - tempBounds.height(), paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }

        // Calendar complications: four slot boxes
        Rect textBounds = new Rect();
        // At most four slots, since each index selects an entry of subdialOffsets.
        for (int i = 0; i < settings.slots.length; ++i) {
            int kind = settings.slots[i];
            String sValue = "";
            DateFormat f = null;

            switch (kind) {
                case 1:
                    f = dayFormat;
                    break;
                case 2:
                    // Read from BatteryManager on every face draw and shown as reported.
                    int chargePercent = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    sValue = chargePercent + "%";
                    break;
                case 3:
                    f = monthFormat;
                    break;
                case 4:
                    f = dateFormat;
                    break;
                default:
                    // Empty slot: no box is drawn
                    continue;
            }
            if (f != null) sValue = f.format(now.getTime());
            // toUpperCase() uses the default locale.
            String sText = sValue.toUpperCase();
            // Compute subdial center using pre-calculated offsets
            float subdialX = hub + radius * subdialOffsets[i];
            float subdialWidthFraction = 0.10f,
                    subdialHeightFraction = 0.08f;
            // Reuse RectF
            subdialRect.set(hub + (subdialOffsets[i] - subdialWidthFraction) * radius,
                    hub - radius * subdialHeightFraction,
                    hub + (subdialOffsets[i] + subdialWidthFraction) * radius,
                    hub + radius * subdialHeightFraction);
            // Rectangular tile with grey border
            paint.setColor(0xffa0a0a0);
            // Size 400 gives a 0.8 px border.
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(subdialRect, paint);
            // White center
            paint.setColor(0xfffafafa);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(subdialRect, paint);
            // With noAnimation the boxes are drawn empty.
            if (noAnimation) continue;

            // Text: subdial text (primary, 94% width, centered)
            paint.setColor(primary);
            // Compute available width: 94% of subdial rectangle width
            float availableWidth = subdialRect.width() * 0.94f;
            // Shrink text size if needed
            paint.setTextSize(textSizeDigitalClockSub);
            float textWidth = paint.measureText(sText);
            // Text is only ever shrunk. Text 60 px wide with 45 px available is scaled by 0.75.
            if (textWidth > availableWidth) {
                float shrinkFactor = availableWidth / textWidth;
                paint.setTextSize(Math.min(paint.getTextSize() * shrinkFactor, textSizeDigitalClockSub));
            }
            // Center text vertically
            paint.getTextBounds("A", 0, 1, textBounds);
            // Half the height of "A" is added to the baseline so capitals sit centred on the hub.
            baseY = textBounds.height() / 2;
            canvas.drawText(sText, subdialX, hub + baseY, paint);
        }
        // The face drawn with noAnimation has no hands.
        if (noAnimation) return;
        // Hour and minute hands; the second hand is drawn per frame in renderFrame
        drawHand(0, bitmap, settings, noAnimation);
        drawHand(1, bitmap, settings, noAnimation);
    }

    /**
     * Returns the face bitmap, or the overlay bitmap with the face and the
     * second hand drawn on it when the second hand is shown.
     */
    public final Bitmap renderFrame(Settings settings) {
        // With the second hand hidden, the face bitmap itself is returned.
        Bitmap bitmap = faceBitmap;
        if (settings.showSecondHand) {
            // Copy the face onto the overlay
            overlayBitmap.eraseColor(0x00000000);
            canvas.setBitmap(overlayBitmap);
            canvas.drawBitmap(faceBitmap, 0, 0, null);
            // Second hand only
            drawHand(2, overlayBitmap, settings, false);
            bitmap = overlayBitmap;
        }
        return bitmap;
    }
}
