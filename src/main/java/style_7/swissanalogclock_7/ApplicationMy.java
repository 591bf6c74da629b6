/*
 * Sets up process-wide state when the app's main process starts: ad consent and initialisation,
 * device feature flags read by Main, text-to-speech, ClockFaceRenderer statics, and the topmost
 * service.
 */
package style_7.swissanalogclock_7;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import com.yandex.mobile.ads.common.MobileAds;

import tasks.DelayedTask;

import ads.AdsInitListener;

import util.AppUtils;

import analog.clock.face.ClockFaceRenderer;
import analog.clock.face.SpeechInitListener;

public class ApplicationMy extends Application {

    public static boolean supportsPinWidget = false;
    public static boolean hasAppWidgets = true;
    public static boolean hasLiveWallpaper = false;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Only the main process goes on; if the name cannot be read, go on as well
        try {
            String processName;
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                // Before API 28 the process name comes from ActivityThread.currentProcessName via
                // reflection; any failure lands in the empty catch and setup continues.
                processName = (String) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName").invoke(null);
            }
            if (!processName.equals(getPackageName())) {
                return;
            }
        } catch (Exception ignored) {
        }

        MobileAds.setUserConsent(true);
        MobileAds.initialize(this, new AdsInitListener(this));

        hasLiveWallpaper = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
        hasAppWidgets = getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
        // A background thread runs a DelayedTask only when widgets are supported and the API is 31
        // or later.
        if (hasAppWidgets && Build.VERSION.SDK_INT >= 31) {
            Thread thread = new Thread(new DelayedTask(14, this));
            thread.start();
        }

        AppUtils.textToSpeech = new TextToSpeech(this, new SpeechInitListener(this));

        // Use 12 or 24-hour format, read once here, at process start.
        ClockFaceRenderer.use24Hour = DateFormat.is24HourFormat(this);

        // The minimum bitmap size comes from the clock_min_size dimension, in pixels for this
        // screen density.
        ClockFaceRenderer.minBitmapSize = getResources().getDimensionPixelSize(R.dimen.clock_min_size);

        ServiceTopmost.start(this);
    }

}
