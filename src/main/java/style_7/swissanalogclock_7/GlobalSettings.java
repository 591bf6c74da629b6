/*
 * A single static Settings created when the class loads. Every screen's preview shares it by
 * reference.
 */
package style_7.swissanalogclock_7;

import analog.clock.face.Settings;

// The one in-memory Settings of the app's screens; BaseActivity loads it.
public final class GlobalSettings {

    public static final Settings settings = new Settings();

}
