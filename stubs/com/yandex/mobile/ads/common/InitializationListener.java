// Stand-in for the ad SDK's initialization callback, not the SDK itself.
package com.yandex.mobile.ads.common;

public interface InitializationListener {

    void onInitializationCompleted();

}
