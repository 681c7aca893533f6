/*
 * Carries a title either as text or as a resource id; whichever is not given stays null or 0.
 */
package com.caltavan.nn.ui.event;

public class TitleHolder {


    public CharSequence text;

    public int resId;

    public TitleHolder(CharSequence text){
        this.text = text;
    }

    public TitleHolder(int resId){
        this.resId = resId;
    }
}
