/*
 * Holds the clock's display and speech options, which load fills from default shared preferences.
 * It also turns the size percentage into a face size in pixels.
 */
package analog.clock.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

public final class Settings {
    public boolean showSecondHand;
    public boolean showDigitalClock;
    public boolean blackText;
    public int colorBack;
    public int colorSecondary;
    public int ttsByInterval;
    public boolean ttsHighVolume;
    public boolean ttsDoubleTap;
    public int size;
    public int dx;
    public int dy;

    /**
     * Holds four slot values. When a slot is unset, load gives slot i the default i + 1.
     */
    public final int[] slots = {0,0,0,0};
    public String extraLabel;
    public boolean enabledExtra;
    public boolean topmostOn;
    public int topmostSize;
    public int topmostX;
    public int topmostY;

    /**
     * Reads each option from default shared preferences. Colors are made opaque by OR with
     * 0xff000000, so the default back color 0xf0f0f0 becomes 0xfff0f0f0. When isWallpaper is
     * false, the saved size and offsets are ignored and 97 with no offset is used.
     */
    public final void load(Context context, boolean isWallpaper) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        showSecondHand = sp.getBoolean("show_second_hand", true);
        sp.getBoolean("show_second_hand_widget", true);
        sp.getBoolean("show_date", true);
        showDigitalClock = sp.getBoolean("show_digital_clock", true);
        blackText = sp.getBoolean("black_text", true);
        sp.getBoolean("show_battery", true);
        ttsByInterval = sp.getInt("tts_by_interval", 0);
        ttsHighVolume = sp.getBoolean("tts_high_sound_volume", true);
        colorBack = 0xff000000 | sp.getInt("color_back", 0xf0f0f0);
        colorSecondary = 0xff000000 | sp.getInt("color_secondary", 0xff0000);
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = sp.getInt("slot_" + i, i + 1);
        }

        sp.getInt("widget_action", 1);
        ttsDoubleTap = sp.getBoolean("tts_double_tap", true);

        if (isWallpaper) {
            size = sp.getInt("size", 97);
            dx = sp.getInt("dx", 0);
            dy = sp.getInt("dy", 0);
        } else {
            size = 97;
            dx = dy = 0;
        }
        topmostOn = sp.getBoolean("topmost_on", false);
        topmostSize = sp.getInt("topmost_size", 64);
        topmostX = sp.getInt("topmost_x",-1);
        topmostY = sp.getInt("topmost_y",0);
    }

    /**
     * Returns size percent of the bitmap width minus 2, made odd by taking one off an even result.
     * Example: width 402 and size 97 give 97 * 400 / 100 = 388, which becomes 387.
     */
    public final int scaledSize(Bitmap back) {
        int wh = back.getWidth() - 2;
        int scaledSize = size * wh / 100;
        if ((scaledSize & 1) == 0) {
            scaledSize--;
        }
        return scaledSize;
    }
}
