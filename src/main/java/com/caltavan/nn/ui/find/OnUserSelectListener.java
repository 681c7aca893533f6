/*
 * Callback that tells its caller which User was picked.
 */
package com.caltavan.nn.ui.find;

import com.caltavan.nn.entity.User;

public interface OnUserSelectListener {

    void onUserSelected(User user);

}
