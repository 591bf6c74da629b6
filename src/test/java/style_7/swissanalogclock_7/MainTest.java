/*
 * Robolectric tests of the app's start. The first resolves the launcher intent and builds Main
 * through its whole lifecycle. It then draws the window into a bitmap, saves it as a PNG and
 * samples pixels of the clock. The second loads Settings with nothing stored and compares its
 * fields with the shared defaults map, key by key. The battery capacity is set before Main is
 * built, so a value is already present while Main is created.
 */
package style_7.swissanalogclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analog.clock.face.Settings;
import settings.SharedDefaults;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    // The start: the launcher's intent opens Main after ApplicationMy; its screen goes to a PNG.
    @Test
    public void launcherOpensMainWithTheClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this shows that
        // ApplicationMy's start-up code has already run.
        assertTrue(app instanceof ApplicationMy);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // The launch intent comes from the manifest's launcher entry. If there were none it would
        // be null, and the next line would throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible, so the window is
        // measured and laid out before it is drawn.
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

        View screen = main.getWindow().getDecorView();
        // createBitmap throws when a size is zero, so this relies on the layout pass that setup()
        // has done.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. The target directory must
        // already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View clock = main.findViewById(R.id.clock);
        int[] at = new int[2];
        // Window coordinates match bitmap coordinates because the whole decor view was drawn
        // starting at the bitmap's origin.
        clock.getLocationInWindow(at);
        // the background colour in the corner
        assertEquals(0xfff0f0f0, bitmap.getPixel(at[0] + 2, at[1] + clock.getHeight() - 2));
        // the dial is white between the marks (0.9 of the radius) and the bezel (0.94), where no hand reaches
        int side = Math.min(clock.getWidth(), clock.getHeight());
        // For a 400-pixel side, the sampled point is 10 px right of the clock's centre and 178 px
        // above it.
        int x = at[0] + clock.getWidth() / 2 + side / 40, y = at[1] + clock.getHeight() / 2 - side * 446 / 1000;
        assertEquals(0xffffffff, bitmap.getPixel(x, y));
        // isShown is true only when the button and all its ancestors are visible and attached to a
        // window.
        assertTrue(main.findViewById(R.id.ok).isShown());
    }

    // The shared defaults map holds what Settings.load gives when nothing is stored.
    @Test
    public void defaultsMapMatchesTheLoadedSettings() {
        Settings settings = new Settings();
        settings.load(RuntimeEnvironment.getApplication(), true);
        // This is a raw Map, so the comparison uses equals on boxed values. A Long stored for an
        // int field would fail even when the numbers are equal.
        Map defaults = SharedDefaults.defaults.index;
        // Colours are masked to their low 24 bits because the map holds them without alpha;
        // 0xfff0f0f0 is compared as 0xf0f0f0.
        Object[] loaded = {settings.showSecondHand, settings.showDigitalClock, settings.blackText, settings.ttsByInterval,
                settings.ttsHighVolume, settings.colorBack & 0xffffff, settings.colorSecondary & 0xffffff, settings.slots[0],
                settings.slots[3], settings.ttsDoubleTap, settings.size, settings.dx, settings.dy, settings.topmostOn,
                settings.topmostSize, settings.topmostX, settings.topmostY};
        // keys and loaded are paired by index, so both arrays must keep the same length and order.
        // A key the map lacks gives null and fails, with the key as the message.
        String[] keys = {"show_second_hand", "show_digital_clock", "black_text", "tts_by_interval",
                "tts_high_sound_volume", "color_back", "color_secondary", "slot_0",
                "slot_3", "tts_double_tap", "size", "dx", "dy", "topmost_on",
                "topmost_size", "topmost_x", "topmost_y"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], loaded[i], defaults.get(keys[i]));
        }
    }

}
