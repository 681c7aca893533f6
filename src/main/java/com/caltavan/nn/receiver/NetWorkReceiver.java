/*
 * Turns each connectivity broadcast into a NetworkState event on the default EventBus. The event
 * carries the Wi-Fi, mobile and active network infos read from the ConnectivityManager, and
 * subscribers such as SocketConnectionImpl act on it.
 */
package com.caltavan.nn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.caltavan.nn.ui.event.NetworkState;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a NetworkState (Wi-Fi, mobile, and the active network as extra) on each connectivity
 * change.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service there is nothing to report, so no event is posted for
        // this broadcast.
        if (manager == null) {
            return;
        }
        EventBus.getDefault().post(new NetworkState(
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI),
                manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
                manager.getActiveNetworkInfo()));
    }
}
