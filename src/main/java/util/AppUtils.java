/*
 * Static helpers around shared speech state. speechReady gates speakTime; when it is false,
 * speakTime sets speakWhenReady so the time is spoken once the engine reports ready. The class
 * also shows or hides the ad banner and redraws every widget after the user places a clock.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;
import android.view.View;

import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.Date;
import java.util.Locale;

import analog.clock.face.Settings;
import analog.clock.face.WidgetUtils;
import style_7.swissanalogclock_7.Main;

public final class AppUtils {

    /**
     * Created elsewhere; setupSpeech and speakTime assume it is non-null.
     */
    public static TextToSpeech textToSpeech;
    public static boolean speechReady;
    // Set when the time was asked for before the engine was ready; SpeechInitListener speaks it.
    public static boolean speakWhenReady;

    public static void setupSpeech(Context context) {
        // Uses the device's default locale at the moment of the call.
        textToSpeech.setLanguage(Locale.getDefault());
    }

    // Speaks the current time, louder when tts_high_sound_volume is set.
    public static void speakTime(Context context) {
        if (!speechReady) {
            // A single flag, so several requests made before the engine is ready lead to one
            // spoken time.
            speakWhenReady = true;
            return;
        }
        speakWhenReady = false;
        Settings settings = new Settings();
        // A fresh Settings is loaded from storage each time, so unsaved edits on a screen do not
        // change the volume.
        settings.load(context, false);
        Bundle params = new Bundle();
        // The volume parameter ranges from 0 to 1: full volume when the option is set, half
        // otherwise.
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, settings.ttsHighVolume ? 1.0f : 0.5f);
        // The time uses the user's 12- or 24-hour format. QUEUE_FLUSH drops anything still being
        // spoken, and "time" is the utterance id.
        textToSpeech.speak(DateFormat.getTimeFormat(context).format(new Date()), TextToSpeech.QUEUE_FLUSH, params, "time");
    }

    public static void setupBanner(BannerAdView banner, boolean visible) {
        // GONE also frees the banner's layout space, unlike INVISIBLE.
        banner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // After the user placed a clock (wallpaper set, widget configured or dropped): every widget
    // and the picker preview are drawn anew.
    public static void afterUserAction(Activity activity) {
        WidgetUtils.updateWidgets(activity, 0);
    }

    // The pinned widget was dropped on the home screen.
    public static void onMainBroadcast(Main main) {
        afterUserAction(main);
    }

}
