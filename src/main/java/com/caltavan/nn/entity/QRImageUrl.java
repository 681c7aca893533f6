/*
 * Holds two QR code strings, app_qr_code and share_qr_code, plus an int type, each with a plain
 * getter and setter. The class is Serializable, so it can be passed as an Intent extra.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class QRImageUrl implements Serializable {
    private int type;
    private String app_qr_code;
    private String share_qr_code;

    public String getApp_qr_code() {
        return app_qr_code;
    }

    public void setApp_qr_code(String app_qr_code) {
        this.app_qr_code = app_qr_code;
    }

    public String getShare_qr_code() {
        return share_qr_code;
    }

    public void setShare_qr_code(String share_qr_code) {
        this.share_qr_code = share_qr_code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
