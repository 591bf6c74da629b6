/*
 * A static map filled once when the class loads. It is keyed by preference name, and its values
 * are boxed Boolean or Integer defaults.
 */
package defaults;

import java.util.HashMap;
import java.util.Map;

// The preference keys with the defaults that Settings.load uses.
public final class ClockDefaults {

    public static final Map<String, Object> values = new HashMap<>();

    static {
        values.put("show_second_hand", true);
        values.put("show_second_hand_widget", true);
        values.put("show_date", true);
        values.put("show_digital_clock", true);
        values.put("black_text", true);
        values.put("show_battery", true);
        values.put("tts_by_interval", 0);
        values.put("tts_high_sound_volume", true);
        // These colours have a zero alpha byte, so they hold only the red, green and blue parts.
        values.put("color_back", 0xf0f0f0);
        values.put("color_secondary", 0xff0000);
        for (int i = 0; i < 4; i++) {
            // Slots 0..3 default to 1..4: slot_0 gets 1 and slot_3 gets 4.
            values.put("slot_" + i, i + 1);
        }
        values.put("widget_action", 1);
        values.put("tts_double_tap", true);
        values.put("size", 97);
        values.put("dx", 0);
        values.put("dy", 0);
        values.put("topmost_on", false);
        // Size in dp. SetTopmost's bar shows it minus 48, so this default appears there as 16.
        values.put("topmost_size", 64);
        // -1 places the floating window against the right edge, as ServiceTopmost.updatePosition
        // reads it.
        values.put("topmost_x", -1);
        values.put("topmost_y", 0);
    }

}
