/*
 * Helpers for the background image, the home-screen widgets and the store link. loadBackground
 * decodes either the saved back.png or an image chosen by URI, downsampled to the screen.
 * updateWidgets broadcasts an update to the widget instances and then refreshes the widget picker
 * preview through updatePreview, which acts only on API level 35 and later.
 */
package analog.clock.face;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import style_7.swissanalogclock_7.AppWidgetProviderMy;
import style_7.swissanalogclock_7.R;

public abstract class WidgetUtils {
    /**
     * A null URI loads back.png from the files folder at full size, and an empty string returns
     * null. Any other URI is decoded in two passes. Memory and I/O errors give null instead of
     * propagating.
     */
    public static Bitmap loadBackground(Context ctx, String uriStr) {
        Bitmap b = null;

        if (uriStr == null) {
            File f = new File(ctx.getFilesDir(), "back.png");
            if (f.exists()) {
                InputStream is;

                try {
                    is = new FileInputStream(f);
                } catch (IOException e) {
                    // Opening throws FileNotFoundException, an IOException, if the file is gone by
                    // the time it is opened after the exists check.
                    return null;
                }

                try {
                    try {
                        b = BitmapFactory.decodeStream(is, null, null);
                    } finally {
                        is.close();
                    }
                } catch (OutOfMemoryError ex) {

                } catch (IOException e) {
                }
            }
        } else if (uriStr.length() > 0) {
            try {
                Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the dimensions and decodes no pixels.
                opts.inJustDecodeBounds = true;
                InputStream is = ctx.getContentResolver().openInputStream(Uri.parse(uriStr));
                if (is == null)
                    throw new IOException();

                BitmapFactory.decodeStream(is, null, opts);
                // downsample until the image is at most twice the screen size
                int scale = 1;
                // Doubles the sample size until both sides fit within twice the screen size.
                // Example: on a 1080x1920 screen, a 4000x3000 image at scale 1 has 4000 above
                // 2160, so the scale becomes 2. At scale 2 the sides are 2000 and 1500, which fit,
                // so decoding uses 2.
                while (true) {
                    if (size.x * 2 < opts.outWidth / scale
                            || size.y * 2 < opts.outHeight / scale)
                        scale *= 2;
                    else
                        break;
                }

                // The first stream has already been read, so the URI is opened again for the pixel
                // pass.
                is.close();

                is = ctx.getContentResolver().openInputStream(Uri.parse(uriStr));
                if (is != null) {
                    // A sample size of 2 keeps every second pixel on each axis, which uses a
                    // quarter of the memory.
                    opts.inSampleSize = scale;
                    opts.inJustDecodeBounds = false;
                    try {
                        b = BitmapFactory.decodeStream(is, null, opts);
                    } finally {
                        is.close();
                    }
                }
            } catch (OutOfMemoryError ex) {
            } catch (IOException e) {
            }

        }
        return b;
    }

    /**
     * A widgetID of 0 targets every instance of the provider, and any other value targets only
     * that instance. No broadcast is sent when there are no instances, but the preview is
     * refreshed either way.
     */
    public static void updateWidgets(Context c, int widgetID) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(c);
        ComponentName widgetComponentName = new ComponentName(c.getPackageName(), AppWidgetProviderMy.class.getName());
        int[] appWidgetIds = widgetID == 0 ? widgetManager.getAppWidgetIds(widgetComponentName) : new int[]{widgetID};

        if (appWidgetIds.length > 0) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, c, AppWidgetProviderMy.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            c.sendBroadcast(intent);
        }

        updatePreview(c, false);
    }

    /**
     * Picks a store link prefix from an integer resource. Any value other than 1 to 3 falls
     * through to the default web link.
     */
    public static String marketUrl(final Context context) {
        final String result;
        switch (context.getResources().getInteger(R.integer.market_kind)) {
            case 1: result = "samsungapps://ProductDetail/";break;
            case 2: result = "appmarket://details?id=";break;
            case 3: result = "rustore://apps.rustore.ru/app/";break;
            default: result = "https://play.google.com/store/apps/details?id=";break;
        }
        return result;
    }

    public static void updatePreview(Context c, boolean onlyIfMissing) {
        // Widget previews are set only on API 35 and later; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 35) {
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(c);
            final ComponentName widgetComponentName = new ComponentName(c.getPackageName(), AppWidgetProviderMy.class.getName());
            // With onlyIfMissing, an existing home-screen preview is kept. Otherwise the preview
            // is rebuilt on every call.
            if (!onlyIfMissing || widgetManager.getWidgetPreview(widgetComponentName, null, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN) == null) {
                final RemoteViews rv = AppWidgetProviderMy.buildWidgetViews(c, 0,
                        c.getResources().getDimensionPixelSize(R.dimen.widget_preview_size));
                // An IllegalArgumentException from setting the preview is caught and ignored.
                try {
                    widgetManager.setWidgetPreview(widgetComponentName,
                            AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN, rv);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }
}
