// Stand-in for the ad SDK's banner view, not the SDK itself: an empty view that shows no ad.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerAdView extends View {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
