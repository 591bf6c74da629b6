/*
 * Click handler that starts WidgetHelp from the given activity with an explicit intent. Which view
 * was clicked plays no part, so one instance can serve several buttons.
 */
package analog.clock.face;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import style_7.swissanalogclock_7.WidgetHelp;

// Opens the screen that explains placing the widget by hand.
public final class InstallGuideClickListener implements View.OnClickListener {
    public final Activity activity;

    public InstallGuideClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, WidgetHelp.class));
    }
}
