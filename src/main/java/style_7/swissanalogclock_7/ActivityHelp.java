/*
 * Shows the help screen: an ad banner, a back arrow in the action bar, a widget restrictions hint
 * and an underlined link whose click opens the install guide through InstallGuideClickListener.
 * Pressing the arrow finishes the activity.
 */
package style_7.swissanalogclock_7;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import util.AppUtils;

import analog.clock.face.InstallGuideClickListener;

public class ActivityHelp extends Activity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.help);

        AppUtils.setupBanner(findViewById(R.id.yandex_view), true);
        ActionBar actionBar = getActionBar();
        // The action bar can be absent under some themes, so it is only set up when present.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.app_widget_restrictions)).setText(R.string.hint_widget_restrictions12);
        TextView textView = findViewById(R.id.app_widget_how_install);
        // ORs in the underline flag, keeping the view's other paint flags.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(new InstallGuideClickListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // No items are inflated; returning true just allows the empty menu to be shown.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
