/*
 * Bundles three NetworkInfo values. isPrimaryConnected and isSecondaryConnected report a
 * connection only when extra is non-null; otherwise both return false whatever primary and
 * secondary hold.
 */
package com.caltavan.nn.ui.event;

import android.net.NetworkInfo;

public class NetworkState {

    public NetworkState(NetworkInfo primary, NetworkInfo secondary, NetworkInfo extra){
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
    }

    public boolean hasExtra(){
        return this.extra != null;
    }

    /**
     * When extra is present, primary must be non-null or isConnected throws; the same holds for
     * secondary below.
     */
    public boolean isPrimaryConnected(){
        if(hasExtra()){
            return primary.isConnected();
        }
        return false;
    }
    public boolean isSecondaryConnected(){

        if(hasExtra()){
            return secondary.isConnected();
        }
        return false;
    }



    public NetworkInfo primary;
    public NetworkInfo secondary;
    public NetworkInfo extra;

}
