package com.yandex.mobile.ads.impl;

import android.util.TypedValue;
import android.widget.RemoteViews;

import style_7.swissanalogclock_7.R;

// The app's own widget helper (API 31): the analog clock's layout size in pixels.
public final class or2 {

    public static void m(RemoteViews views, float width) {
        views.setViewLayoutWidth(R.id.analog_clock, width, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void o(RemoteViews views, float height) {
        views.setViewLayoutHeight(R.id.analog_clock, height, TypedValue.COMPLEX_UNIT_PX);
    }

}
