/*
 * Builds its screen from R.xml.preferences with the framework's PreferenceActivity, which stores
 * each preference in the default SharedPreferences by itself.
 */
package style_7.swissanalogclock_7;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// The settings hub: entries open the settings screens; the screensaver switch is stored here.
public class PreferenceActivityMy extends PreferenceActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
    }

}
