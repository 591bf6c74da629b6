package analog.clock.face;

import android.view.View;
import android.widget.AdapterView;

import style_7.swissanalogclock_7.SetShow;

/**
 * Listener for the spinner of one slot. Position 0 means empty, and each non-zero position may sit
 * in only one slot.
 */
public final class SlotSelectListener implements AdapterView.OnItemSelectedListener {
    public final SetShow activity;
    public final int slot;

    public SlotSelectListener(SetShow activity, int slot) {
        super();
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.beforeChange();
        activity.preview.settings.slots[slot] = position;

        // a value may be chosen in only one slot
        if (position > 0) {
            for(int j = 0; j < activity.preview.settings.slots.length; j++){
                if (slot != j && activity.preview.settings.slots[j] == position) {
                    activity.preview.settings.slots[j] = 0;
                    // When this fires the listener of slot j, it passes position 0, so the
                    // clearing loop does not run again.
                    activity.slotSpinners[j].setSelection(0);
                }
            }
        }
        activity.afterChange();

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
