/*
 * Immutable pairing of a text string and a PayStatus, both public final fields set once.
 */
package com.caltavan.nn.ui.event;

public class StatusResult {

    public final  String text;
    public final  PayStatus status;

    public enum PayStatus{
        SUCCES,  PAYING,  FIAL;
    }

    public StatusResult(String text, PayStatus status){
        this.text = text;
        this.status =  status;
    }
}
