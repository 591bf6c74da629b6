/*
 * Accepts the broadcasts it is registered for and ignores them; onReceive has an empty body.
 */
package style_7.swissanalogclock_7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverBoot extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

}
