/*
 * Unlike the other settings screens, this one writes straight to the default SharedPreferences, so
 * a running ServiceTopmost sees each change through its preference listener. The switch stores
 * topmost_on, asks for the overlay permission when it is missing and calls ServiceTopmost.start,
 * which starts or stops the service from the stored flag and the permission. onResume repeats that
 * call.
 */
package style_7.swissanalogclock_7;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import analog.clock.face.TopmostSizeListener;

// The floating clock: on or off, and its size (stored at once).
public class SetTopmost extends Activity implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.set_topmost);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        CompoundButton on = findViewById(R.id.topmost_on);
        on.setChecked(sharedPreferences.getBoolean("topmost_on", false));
        on.setOnCheckedChangeListener(this);
        SeekBar size = findViewById(R.id.topmost_size);
        // Progress is the size minus 48, so the default 64 shows as 16.
        size.setProgress(sharedPreferences.getInt("topmost_size", 64) - 48);
        size.setOnSeekBarChangeListener(new TopmostSizeListener(this));
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // commit writes synchronously, so ServiceTopmost.start below reads the new flag.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("topmost_on", checked).commit();
        if (checked && !Settings.canDrawOverlays(this)) {
            // The package URI opens this app's own entry on the system's overlay permission
            // screen.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        // While the permission is still missing, this stops the service; onResume tries again
        // after the user comes back.
        ServiceTopmost.start(this);
    }

    // Back from the permission screen the service starts if it may.
    @Override
    public final void onResume() {
        super.onResume();
        ServiceTopmost.start(this);
    }

}
