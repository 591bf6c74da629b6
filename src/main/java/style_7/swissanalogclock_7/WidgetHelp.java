/*
 * A static help screen: it only inflates R.layout.widget_help and has no logic of its own.
 */
package style_7.swissanalogclock_7;

import android.app.Activity;
import android.os.Bundle;

// Explains placing the widget on the home screen by hand.
public class WidgetHelp extends Activity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.widget_help);
    }

}
