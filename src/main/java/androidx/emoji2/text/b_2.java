package androidx.emoji2.text;

import android.annotation.TargetApi;
import android.view.Menu;

// The app's own menu helper (API 28): lines between the menu's groups.
public final class b_2 {

    @TargetApi(28)
    public static void p(Menu menu) {
        menu.setGroupDividerEnabled(true);
    }

}
