// Stand-in for the ad SDK's entry point, not the SDK itself: it keeps the consent, loads no ad
// and reports itself initialized at once.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {

    public static boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void initialize(Context context, InitializationListener listener) {
        // The listener runs synchronously, before initialize returns; the real SDK reports
        // completion later and asynchronously.
        listener.onInitializationCompleted();
    }

}
