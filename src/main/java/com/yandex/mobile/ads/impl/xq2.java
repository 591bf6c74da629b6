package com.yandex.mobile.ads.impl;

import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import style_7.swissanalogclock_7.R;

// The app's own widget helper (API 31): the analog clock's hour hand.
public final class xq2 {

    public static void x(RemoteViews views, Icon icon) {
        views.setIcon(R.id.analog_clock, "setHourHand", icon);
    }

}
