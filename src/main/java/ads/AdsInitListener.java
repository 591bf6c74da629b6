/*
 * Receives the ads SDK's start-up callback and keeps the context it was built with; the callback
 * itself does nothing.
 */
package ads;

import android.content.Context;

import com.yandex.mobile.ads.common.InitializationListener;

// Told by the ads SDK when it is ready; banners load on their own after that.
public final class AdsInitListener implements InitializationListener {

    public final Context context;

    public AdsInitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInitializationCompleted() {
    }

}
