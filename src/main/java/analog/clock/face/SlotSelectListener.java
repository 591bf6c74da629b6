package analog.clock.face;

import android.view.View;
import android.widget.AdapterView;

import style_7.swissanalogclock_7.SetShow;

/**
 * Listener for spinner i. Position 0 means empty, and each non-zero position may sit in only one
 * slot.
 */
public final class SlotSelectListener implements AdapterView.OnItemSelectedListener {
    public final SetShow p;
    public final int i;

    public SlotSelectListener(SetShow p, int i) {
        super();
        this.p = p;
        this.i = i;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        p.beforeChange();
        p.preview.settings.slots[i] = position;

        // a value may be chosen in only one slot
        if (position > 0) {
            for(int j = 0; j < p.preview.settings.slots.length; j++){
                if (i != j && p.preview.settings.slots[j] == position) {
                    p.preview.settings.slots[j] = 0;
                    // When this fires the listener of slot j, it passes position 0, so the
                    // clearing loop does not run again.
                    p.slotSpinners[j].setSelection(0);
                }
            }
        }
        p.afterChange();

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
