/*
 * Back-press callback; TransferJobFragment calls onBack on each visible child that implements it.
 */
package com.caltavan.nn.ui.talentmarket;

public interface OnBackHandler {

    void onBack();
}
