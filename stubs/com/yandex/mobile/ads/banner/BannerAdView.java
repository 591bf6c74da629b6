// Stand-in for the ad SDK's banner view, not the SDK itself: an empty view group that shows no ad
// and, holding nothing, takes no room.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
