/*
 * Callback for a user's choice, passed as an int action code.
 */
package com.caltavan.nn.apk;

/**
 * 用户哟操作
 */
public interface ActionListener {
    void onClick(int action);
}
