/*
 * Main activity: its options menu opens full screen, help, the floating clock screen, the store
 * rating page, screen saver settings, widget pinning and the live wallpaper picker, several
 * falling back to a toast when nothing can handle them. It listens for preference changes to
 * reload GlobalSettings and refresh the background, and registers TopmostReceiver for the
 * ACTION_SET_WIDGET broadcast that a pin request sends back. Both registrations happen in onCreate
 * and are undone in onDestroy.
 */
package style_7.swissanalogclock_7;

import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import util.AppUtils;

import compat.AppWidgetCompat;
import compat.MenuCompat;

import analog.clock.face.BaseActivity;
import analog.clock.face.TopmostReceiver;
import analog.clock.face.WidgetUtils;

// Main activity
public class Main extends BaseActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created and registered in onCreate, unregistered in onDestroy; receives the broadcast from
     * the pin request's PendingIntent.
     */
    public TopmostReceiver widgetReceiver;

    // Creates the options menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.share);
        ShareActionProvider actionProvider = (ShareActionProvider) menuItem.getActionProvider();
        if (actionProvider != null) {
            // Share text is the app name, a newline and the store link made from marketUrl plus
            // the package name.
            String url = getString(R.string.app_name) + "\n" + Uri.parse(WidgetUtils.marketUrl(this) + getPackageName());
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            actionProvider.setShareIntent(intent);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            MenuCompat.setGroupDividerEnabled(menu);
        }
        return true;
    }

    // Processes button clicks on actionbar
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        String storeUrl;
        switch (menuItem.getItemId()) {
            case R.id.full_screen:
                intent = new Intent(this, ActivityFullScreen.class);
                startActivity(intent);
                break;

            case R.id.help:
                intent = new Intent(this, ActivityHelp.class);
                startActivity(intent);
                break;

            case R.id.rate_us:
                // market_kind picks the rating link prefix: 1, 2 and 3 select store-specific URI
                // schemes, any other value the web page; the package name is appended.
                int marketKind = getResources().getInteger(R.integer.market_kind);
                if (marketKind != 1) {
                    if (marketKind != 2) {
                        if (marketKind != 3) {
                            storeUrl = "https://play.google.com/store/apps/details?id=";
                        } else {
                            storeUrl = "rustore://apps.rustore.ru/app/";
                        }
                    } else {
                        storeUrl = "appmarket://details?id=";
                    }
                } else {
                    storeUrl = "samsungapps://AppRating/";
                }
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + getPackageName()));
                // Opens the store as its own document task that is not kept in history.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
                }
                break;

            // Screen saver settings open in a new task; devices without that screen get a
            // not_supported toast.
            case R.id.screen_saver:
                try {
                    intent = new Intent(Settings.ACTION_DREAM_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.not_supported, Toast.LENGTH_SHORT).show();
                    break;
                }

            case R.id.set_app_widget:
                if (ApplicationMy.hasAppWidgets) {
                    // Pinning needs both the runtime flag and API 26; otherwise the WidgetHelp
                    // screen opens instead.
                    if (ApplicationMy.supportsPinWidget && Build.VERSION.SDK_INT >= 26) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                        ComponentName appWidget = new ComponentName(getPackageName(), AppWidgetProviderMy.class.getName());
                        // The callback is a broadcast of ACTION_SET_WIDGET, caught by
                        // widgetReceiver while this activity is alive.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("ACTION_SET_WIDGET"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AppWidgetCompat.requestPinAppWidget(appWidgetManager, appWidget, pendingIntent);
                    } else {
                        intent = new Intent(this, WidgetHelp.class);
                        startActivity(intent);
                        break;
                    }
                } else {
                    Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
                    break;
                }
                break;

            case R.id.set_as_wallpaper:
                if (ApplicationMy.hasLiveWallpaper) {
                    try {
                        // First tries the change-wallpaper screen preselecting WallpaperServiceGL,
                        // then the generic chooser; request code 1 is what onActivityResult
                        // checks.
                        intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, WallpaperServiceGL.class));
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        try {
                            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.set_floating:
                intent = new Intent(this, SetTopmost.class);
                startActivity(intent);
        }
        // Returns true for every item, handled or not.
        return true;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any preference change reloads the shared settings and resets dx and dy to 0 and size to
        // 97; only the image_update and color_back keys also redraw the background.
        GlobalSettings.settings.load(getApplicationContext(), false);
        GlobalSettings.settings.dy = 0;
        GlobalSettings.settings.dx = 0;
        GlobalSettings.settings.size = 97;
        if (key.equals("image_update") || key.equals("color_back")) {
            updateBackground();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result from the wallpaper request (code 1) counts as a user action.
        if (resultCode == RESULT_OK && requestCode == 1) {
            AppUtils.afterUserAction(this);
        }
    }

    /**
     * Only the ok button is handled; it opens the preference screen.
     */
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.ok) {
            intent = new Intent(this, PreferenceActivityMy.class);
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate so BaseActivity's onCreate finds these views.
        setContentView(R.layout.main);
        super.onCreate(bundle);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        widgetReceiver = new TopmostReceiver(this, 0);
        IntentFilter intentFilter = new IntentFilter("ACTION_SET_WIDGET");
        // API 34 and later register through the compat helper; older versions use the plain
        // registerReceiver.
        if (Build.VERSION.SDK_INT >= 34) {
            AppWidgetCompat.registerReceiver(this, widgetReceiver, intentFilter);
        } else {
            registerReceiver(widgetReceiver, intentFilter);
        }
    }

    @Override
    public final void onDestroy() {
        // Undoes both registrations from onCreate; unregisterReceiver throws if the receiver was
        // never registered.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        unregisterReceiver(widgetReceiver);
        super.onDestroy();
    }

}
