/*
 * Pairs a tab name with a Bundle of arguments; withArgs always uses the fixed name "tabname", so
 * every holder built that way shares that name.
 */
package com.caltavan.nn.ui.event;

import android.os.Bundle;

public class TabArgs {

    private String tabName;

    public String getTabName() {
        return tabName;
    }

    public Bundle getArgs() {
        return args;
    }

    private Bundle args;

    public TabArgs(String name, Bundle args) {
        this.tabName = name;
        this.args = args;
    }


    public static TabArgs withArgs(Bundle args){
        return new TabArgs("tabname", args);
    }


}
