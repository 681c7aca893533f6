package com.caltavan.nn.ui.event;

/**
 * Carries no data; only its type matters.
 */
public class PlaceholderModel {

    /**
     *  placeholder data model
     */

    public PlaceholderModel() {

    }


}
