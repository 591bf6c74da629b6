package settings;

import defaults.ClockDefaults;

import java.util.Map;

// Holds five maps that all refer to the same default map.
public final class SettingsMaps {

    public final Map entries;
    public final Map bindings;
    public final Map mappings;
    public final Map lookup;
    public final Map index;

    /**
     * No copy is made: a change through any field also changes ClockDefaults.values itself.
     */
    public SettingsMaps() {
        this.entries = ClockDefaults.values;
        this.bindings = this.entries;
        this.mappings = this.bindings;
        this.lookup = this.mappings;
        this.index = this.lookup;
    }

}
