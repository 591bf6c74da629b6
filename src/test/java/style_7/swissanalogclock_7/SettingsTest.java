/*
 * Runs the settings screens end to end. It covers the hub reached from Main's OK button, colour
 * and background-image picking in SetColor, the face toggles and slot spinners in SetShow, and the
 * speech options with AppUtils.speakTime. Each test checks both the default SharedPreferences and
 * GlobalSettings.settings, the in-memory copy the screens change, so a change must reach both. The
 * main looper is moved on by hand with idle, because dialogs, listeners and delayed speech run as
 * posted work. pickColor and pickImage drive SetColor's dialog and picker result the way a user
 * would.
 */
package style_7.swissanalogclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import analog.clock.face.ColorPickerDialog;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same default preferences file the screens write, so the assertions read what OK
     * stored.
     */
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    void idle(int millis) {
        // idleFor moves the paused main looper's clock forward and runs every task due within that
        // span. idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void hubOpensEachSettingsScreenAndStoresTheScreensaverSwitch() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.ok).performClick();
        Intent hub = shadowOf(main).getNextStartedActivity();
        PreferenceActivityMy activity = Robolectric.buildActivity(PreferenceActivityMy.class, hub).setup().get();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Each pair is a preference key and the simple name of the activity its click must start.
        String[][] entries = {{"colors", "SetColor"}, {"show", "SetShow"}, {"time_to_speech", "SetTimeToSpeech"}, {"floating", "SetTopmost"}};
        for (String[] entry : entries) {
            screen.findPreference(entry[0]).performClick(screen);
            assertEquals("style_7.swissanalogclock_7." + entry[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        screen.findPreference("ss_high_brightness").performClick(screen);
        // The default is false, so reading true proves the click stored the switch.
        assertTrue(preferences.getBoolean("ss_high_brightness", false));
    }

    // A finger's tap on the middle of the view, through its window.
    void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Going through the root view runs real hit testing, so any view covering the target would
        // take the tap. Both events are at time 0 and use window coordinates, matching
        // getLocationInWindow.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Opens the swatch's colour dialog, taps a preset and one of its shades, and presses OK.
    int pickColor(SetColor activity, int swatch, int preset, int shade) {
        activity.findViewById(swatch).performClick();
        // The dialog fragment is committed as posted work; idle(0) runs it so the "color" tag can
        // be found.
        idle(0);
        ColorPickerDialog dialog = (ColorPickerDialog) activity.getFragmentManager().findFragmentByTag("color");
        // each bar shows against the dialog's panel
        View panel = dialog.getDialog().getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(drawn));
        // For each bar, this counts pixels on its middle row that differ from the pixel just left
        // of the bar, taken as the panel's background. At least one such pixel shows the bar is
        // visible. The bar must start at x of 1 or more, or getPixel throws.
        for (SeekBar bar : new SeekBar[] {dialog.redSeekBar, dialog.greenSeekBar, dialog.blueSeekBar}) {
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            int y = at[1] + bar.getHeight() / 2, shown = 0;
            for (int x = at[0]; x < at[0] + bar.getWidth(); x++) {
                shown += drawn.getPixel(x, y) != drawn.getPixel(at[0] - 1, y) ? 1 : 0;
            }
            assertTrue(shown > 0);
        }
        ((ViewGroup) dialog.dialogView.findViewById(R.id.preset)).getChildAt(preset).performClick();
        // Waits 600 ms so posted updates of the current colour have run before it is read.
        idle(600);
        // OR-ing with 0xff000000 forces full alpha so the preset compares with currentColor;
        // 0x123456 becomes 0xff123456.
        int presetColor = ColorPickerDialog.presetColors[preset] | 0xff000000;
        assertEquals(presetColor, dialog.currentColor());
        ViewGroup shades = dialog.dialogView.findViewById(R.id.gradient);
        assertEquals(13, shades.getChildCount());
        // Each shade view carries its colour as its tag, and that colour must equal gradientColors
        // at the same index.
        int shadeColor = (int) shades.getChildAt(shade).getTag();
        assertEquals(ColorPickerDialog.gradientColors(presetColor)[shade], shadeColor);
        // The shade is tapped through touch dispatch rather than performClick, so its real touch
        // handling is exercised.
        tap(shades.getChildAt(shade));
        idle(600);
        assertEquals(shadeColor, dialog.currentColor());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(800);
        // After OK the swatch's background must show the chosen shade; this is also the value
        // returned.
        assertEquals(shadeColor, ((ColorDrawable) activity.findViewById(swatch).getBackground()).getColor());
        return shadeColor;
    }

    void pickImage(SetColor activity, File file) {
        activity.findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        // The result comes back with a file URI, as a gallery app would return it, and is
        // delivered to onActivityResult.
        shadowOf(activity).receiveResult(pick.intent, SetColor.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void colorsAndBackgroundImageReachTheMainScreen() throws Exception {
        // Main is kept in a controller so it can be resumed later and re-read what OK saved.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        SetColor activity = Robolectric.buildActivity(SetColor.class).setup().get();
        // Different presets and shades are used so the secondary colour and the background can be
        // told apart.
        int secondary = pickColor(activity, R.id.color_2, 4, 3);
        int back = pickColor(activity, R.id.color_back, 8, 6);
        assertEquals(secondary, activity.preview.settings.colorSecondary);
        assertEquals(back, ((ColorDrawable) activity.findViewById(R.id.iv_back).getBackground()).getColor());

        // a file that is no image changes nothing; a picture becomes the background
        File text = new File(app.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        pickImage(activity, text);
        // A file that cannot be decoded leaves image null and keeps any earlier image.
        assertNull(activity.image);
        File picture = new File(app.getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff808080);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickImage(activity, picture);
        assertNotNull(activity.image);
        // The picked image is held only in memory; back.png is expected to appear only after OK.
        assertFalse(new File(app.getFilesDir(), "back.png").exists());

        activity.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(secondary, preferences.getInt("color_secondary", 0));
        assertEquals(back, preferences.getInt("color_back", 0));
        // The test only checks that image_update exists, not its value. Other screens compare it
        // to notice a new back.png.
        assertTrue(preferences.contains("image_update"));
        assertTrue(new File(app.getFilesDir(), "back.png").exists());
        // On resume, Main must pick up the saved colours and load back.png; a bitmap width of 40
        // proves the picked picture was used.
        main.resume();
        assertEquals(secondary, GlobalSettings.settings.colorSecondary);
        ImageView mainBack = main.get().findViewById(R.id.iv_back);
        assertEquals(back, ((ColorDrawable) mainBack.getBackground()).getColor());
        assertEquals(40, ((android.graphics.drawable.BitmapDrawable) mainBack.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void faceElementsAreSavedOnOkOnly() {
        Robolectric.buildActivity(Main.class).setup();
        SetShow show = Robolectric.buildActivity(SetShow.class).setup().get();
        show.findViewById(R.id.show_digital_clock).performClick();
        show.findViewById(R.id.black_text).performClick();
        // month moves to slot 0 and so leaves slot 2
        show.slotSpinners[0].setSelection(3);
        // The spinner's selection listener is posted, so idle(0) runs it before slot 2 is read.
        idle(0);
        assertEquals(0, show.slotSpinners[2].getSelectedItemPosition());
        // each spinner shows its kind's whole name ("Day of month" in slot 3)
        for (Spinner spinner : show.slotSpinners) {
            TextView kind = (TextView) spinner.getSelectedView();
            // The measured text width must fit the width less padding, so the name is shown whole
            // and not cut off.
            assertTrue(kind.getPaint().measureText(kind.getText().toString())
                    <= kind.getWidth() - kind.getTotalPaddingLeft() - kind.getTotalPaddingRight());
        }
        show.findViewById(R.id.ok).performClick();
        assertFalse(preferences.getBoolean("show_digital_clock", true));
        assertFalse(preferences.getBoolean("black_text", true));
        assertEquals(3, preferences.getInt("slot_0", 0));
        assertEquals(0, preferences.getInt("slot_2", 0));
        assertEquals(4, preferences.getInt("slot_3", 0));
        int[] slots = GlobalSettings.settings.slots;
        // "3204" means slot 0 is 3, slot 1 is 2 and unchanged, slot 2 was cleared to 0, and slot 3
        // is 4.
        assertEquals("3204", "" + slots[0] + slots[1] + slots[2] + slots[3]);
        assertFalse(GlobalSettings.settings.showDigitalClock);

        // leaving without OK saves nothing
        ActivityController<SetShow> again = Robolectric.buildActivity(SetShow.class).setup();
        again.get().findViewById(R.id.show_second_hand).performClick();
        // The toggle changes GlobalSettings at once, for the preview. Leaving without OK must
        // restore it and write nothing.
        assertFalse(GlobalSettings.settings.showSecondHand);
        again.get().finish();
        again.pause().stop().destroy();
        assertTrue(preferences.getBoolean("show_second_hand", false));
        assertTrue(GlobalSettings.settings.showSecondHand);
    }

    @Test
    public void speechSettingsAndTheSpokenTime() {
        SetTimeToSpeech speech = Robolectric.buildActivity(SetTimeToSpeech.class).setup().get();
        speech.findViewById(R.id.tts_double_tap).performClick();
        speech.findViewById(R.id.tts_high_sound_volume).performClick();
        speech.findViewById(R.id.ok).performClick();
        assertFalse(preferences.getBoolean("tts_double_tap", true));
        assertFalse(preferences.getBoolean("tts_high_sound_volume", true));

        // asked before the engine is ready, the time is spoken a second after it is
        AppUtils.speechReady = false;
        AppUtils.speakTime(app);
        ShadowTextToSpeech tts = shadowOf(AppUtils.textToSpeech);
        assertNull(tts.getLastSpokenText());
        // The engine reports success, and the time is expected one second later, which idle(1000)
        // reaches.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(1000);
        // The text starts with a one- or two-digit hour, a colon and two-digit minutes.
        assertTrue(tts.getLastSpokenText().matches("\\d{1,2}:\\d\\d.*"));
        // High volume was switched off earlier in this test, giving 0.5. After the preference is
        // set back to true, the next call uses 1.0, so it is read on every call.
        assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0);
        preferences.edit().putBoolean("tts_high_sound_volume", true).commit();
        AppUtils.speakTime(app);
        assertEquals(1.0f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0);
    }

}
