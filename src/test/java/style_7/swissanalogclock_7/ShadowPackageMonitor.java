/*
 * Robolectric shadow that turns PackageMonitor.register into an empty method. It applies only
 * where a test's Robolectric configuration lists it as a shadow. isInAndroidSdk is false so it can
 * target the hidden class by name.
 */
package style_7.swissanalogclock_7;

import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Robolectric's package manager cannot register package monitors, which ShareActionProvider asks
// for; no package changes happen in a test, so there is nothing to watch.
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

    @Implementation
    protected void register(Context context, Looper looper, UserHandle user, boolean externalStorage) {
    }

}
