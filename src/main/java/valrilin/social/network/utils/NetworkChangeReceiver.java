/*
 * On each broadcast, passes the receiving context to NetworkUtil.getConnectivityStatusString; the
 * intent's contents are not read.
 */
package valrilin.social.network.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        NetworkUtil.getConnectivityStatusString(context);


    }
}
