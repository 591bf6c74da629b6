/*
 * Shared lifecycle of the clock screens. onCreate loads the shared settings, hands them to the
 * preview and paints the background. onResume starts a once-a-second tick that redraws the
 * preview, and onPause stops it. Settings screens change GlobalSettings.settings in place between
 * beforeChange and afterChange, and OK writes the chosen keys through saveAndFinish.
 */
package analog.clock.face;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import style_7.swissanalogclock_7.GlobalSettings;
import style_7.swissanalogclock_7.R;
import style_7.swissanalogclock_7.ViewClock;
import tasks.DelayedTask;

/**
 * Base of the screens that show the clock (R.id.clock, the preview). Subclasses call
 * setContentView before onCreate. GlobalSettings.settings is loaded only on a first creation, so
 * changes made on a screen survive its recreation.
 */
public abstract class BaseActivity extends Activity {

    public final Handler handler = new Handler();
    /**
     * Kind 16 invalidates preview and posts itself again on handler for the next second, so it
     * needs a non-null preview.
     */
    public final DelayedTask tickTask = new DelayedTask(16, this);
    public ViewClock preview;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the screen is being recreated, so in-memory edits are kept
        // instead of being reread from storage.
        if (bundle == null) {
            GlobalSettings.settings.load(this, false);
        }
        // The preview shares the same Settings object, so edits to GlobalSettings show on it
        // without copying.
        preview = findViewById(R.id.clock);
        if (preview != null) {
            preview.settings = GlobalSettings.settings;
        }
        updateBackground();
    }

    // R.id.iv_back, behind the clock, shows the background colour and back.png over it.
    public void updateBackground() {
        ImageView back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setBackgroundColor(GlobalSettings.settings.colorBack);
            back.setImageBitmap(WidgetUtils.loadBackground(this, null));
        }
    }

    // The tick waits while the settings change.
    public void beforeChange() {
        handler.removeCallbacks(tickTask);
    }

    // The face is drawn anew with the changed settings, and the tick goes on.
    public void afterChange() {
        // -1 never equals a Calendar minute (0..59), so the next onDraw repaints the face. Only
        // screens with a preview may call this, because preview is used without a check.
        preview.face.drawnMinute = -1;
        // Removing before posting leaves a single tick in the queue. Two queued ticks would each
        // post themselves again, and the preview would redraw twice a second.
        handler.removeCallbacks(tickTask);
        handler.post(tickTask);
    }

    public void bindCheckBox(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = findViewById(id);
        // The state is set before the listener is attached, so the initial value does not fire the
        // listener.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    // OK of a settings screen: its keys are stored, the widgets redrawn and the screen closed.
    public void saveAndFinish(SharedPreferences.Editor editor) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        WidgetUtils.updateWidgets(this, 0);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed while another screen was shown: the face is drawn anew.
        if (preview != null) {
            preview.face.drawnMinute = -1;
            // No removeCallbacks is needed here, because onPause always removes the tick, so at
            // most one is queued.
            handler.post(tickTask);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tickTask);
        // A screen left without OK leaves the stored settings to the screen shown next.
        if (isFinishing()) {
            // After OK the keys are already applied, so this reload returns the values just saved.
            GlobalSettings.settings.load(this, false);
        }
        super.onPause();
    }

}
