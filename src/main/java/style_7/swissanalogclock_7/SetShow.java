/*
 * Binds three checkboxes and four slot spinners to the shared Settings. ShowToggleListener and
 * SlotSelectListener, built with this screen and an index, write the changes into it. OK stores
 * the three flags and slot_0..slot_3 from the in-memory values and closes through saveAndFinish.
 */
package style_7.swissanalogclock_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import analog.clock.face.BaseActivity;
import analog.clock.face.Settings;
import analog.clock.face.ShowToggleListener;
import analog.clock.face.SlotSelectListener;

// What the face shows: digital clock, second hand, black text and the four slots.
public class SetShow extends BaseActivity {

    /**
     * One spinner per slot, in the order of R.id.slot_0..slot_3, the same order as settings.slots.
     */
    public final Spinner[] slotSpinners = new Spinner[4];

    @Override
    public final void onCreate(Bundle bundle) {
        setContentView(R.layout.set_show);
        super.onCreate(bundle);
        Settings settings = preview.settings;
        bindCheckBox(R.id.show_digital_clock, settings.showDigitalClock, new ShowToggleListener(this, 0));
        bindCheckBox(R.id.show_second_hand, settings.showSecondHand, new ShowToggleListener(this, 1));
        bindCheckBox(R.id.black_text, settings.blackText, new ShowToggleListener(this, 2));
        int[] ids = {R.id.slot_0, R.id.slot_1, R.id.slot_2, R.id.slot_3};
        for (int i = 0; i < slotSpinners.length; i++) {
            slotSpinners[i] = findViewById(ids[i]);
            // The stored slot value is used directly as the spinner position, so a value of 2
            // selects the third entry.
            slotSpinners[i].setSelection(settings.slots[i]);
            // The index i tells the listener which slot it updates.
            slotSpinners[i].setOnItemSelectedListener(new SlotSelectListener(this, i));
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            Settings settings = preview.settings;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("show_digital_clock", settings.showDigitalClock)
                    .putBoolean("show_second_hand", settings.showSecondHand)
                    .putBoolean("black_text", settings.blackText);
            // The keys slot_0..slot_3 match those listed in ClockDefaults.
            for (int i = 0; i < settings.slots.length; i++) {
                editor.putInt("slot_" + i, settings.slots[i]);
            }
            saveAndFinish(editor);
        }
    }

}
