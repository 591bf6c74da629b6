/*
 * Configuration screen for one home-screen widget: it reads the widget id from the launching
 * intent, shows two check boxes bound to GlobalSettings, and on OK stores them under preference
 * keys suffixed with that id, returns RESULT_OK and redraws the widget. AppWidgetProviderMy reads
 * the same keys when it builds the widget.
 */
package style_7.swissanalogclock_7;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import util.AppUtils;

import analog.clock.face.BaseActivity;
import analog.clock.face.CheckChangeListener;
import analog.clock.face.WidgetUtils;

public class ActivityWidgetConfig extends BaseActivity {

    /**
     * Stays INVALID_APPWIDGET_ID until the intent supplies an id.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public final void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with these
        // views already in place.
        setContentView(R.layout.widget_config);
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is nothing to configure, so the activity ends without setting a
        // result.
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppUtils.afterUserAction(this);
            finish();
            return;
        } else {
            AppUtils.setupBanner(findViewById(R.id.yandex_view), true);
            // Preferences are read only on a fresh start; after recreation the in-memory
            // GlobalSettings values, which the check boxes may have changed, are kept. Keys carry
            // the id, e.g. widget 7 uses "second_hand_widget7".
            if (bundle == null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                GlobalSettings.settings.showSecondHand = sharedPreferences.getBoolean("second_hand_widget" + this.widgetId, true);
                GlobalSettings.settings.enabledExtra = sharedPreferences.getBoolean("open_inbuilt_alarm_app" + this.widgetId, false);
            }
            CheckBox secondHandCheckBox = findViewById(R.id.show_second_hand);
            secondHandCheckBox.setChecked(GlobalSettings.settings.showSecondHand);
            secondHandCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 0));
            CheckBox alarmCheckBox = findViewById(R.id.open_inbuilt_alarm_app);
            alarmCheckBox.setChecked(GlobalSettings.settings.enabledExtra);
            alarmCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 1));
            // Below API 31 the second hand option is hidden and forced off, so OK saves false for
            // it.
            if (Build.VERSION.SDK_INT < 31) {
                findViewById(R.id.show_second_hand).setVisibility(View.GONE);
                GlobalSettings.settings.showSecondHand = false;
            }
            // Clear slots of kind 2
            for (int i = 0; i < GlobalSettings.settings.slots.length; i++) {
                if (GlobalSettings.settings.slots[i] == 2) {
                    GlobalSettings.settings.slots[i] = 0;
                }
            }
            return;
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            // Saves both values for this widget; apply() updates the in-memory preferences at
            // once, so the redraw below already sees them.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().
                    putBoolean("second_hand_widget" + this.widgetId, GlobalSettings.settings.showSecondHand).
                    putBoolean("open_inbuilt_alarm_app" + this.widgetId, GlobalSettings.settings.enabledExtra).apply();

            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
            setResult(RESULT_OK, intent);
            // Redraws the widget right away with the values just saved.
            WidgetUtils.updateWidgets(this, this.widgetId);

            AppUtils.afterUserAction(this);
            finish();
        }
    }

}
