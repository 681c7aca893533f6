/*
 * Holds one mutable int; besides the getter and setter, the field is package-visible.
 */
package com.caltavan.nn.ui.event;

public class ValueHolder {

    int value;

    public ValueHolder(int value){
        this.value = value;
    }

    public void setValue(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
