/*
 * Shows the preview layout. The layout is set before BaseActivity.onCreate, so its lookups of
 * R.id.clock and R.id.iv_back find the views.
 */
package style_7.swissanalogclock_7;

import android.os.Bundle;

import analog.clock.face.BaseActivity;

// The clock over the background, full screen (the manifest gives the theme).
public class ActivityFullScreen extends BaseActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        setContentView(R.layout.preview);
        super.onCreate(bundle);
    }

}
