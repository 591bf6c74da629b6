/*
 * A single static call-through to Menu.setGroupDividerEnabled(true), so the API-28 method is
 * referenced only here.
 */
package compat;

import android.annotation.TargetApi;
import android.view.Menu;

// Lines between the menu's groups (API 28); callers check the level first.
public final class MenuCompat {

    @TargetApi(28)
    public static void setGroupDividerEnabled(Menu menu) {
        menu.setGroupDividerEnabled(true);
    }

}
