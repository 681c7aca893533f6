/*
 * Carries the values of one payment order as plain strings: an out trade number, subject, total
 * fee, body, notify URL, seller id, partner and an rsa value. Nothing here builds, signs or checks
 * them. Each field is only stored by its setter and handed back by its getter, and every field
 * starts null until it is set.
 */
package com.caltavan.nn.entity;

public class AliPlayOrder {
    private String wid_out_trade_no;
    private String wid_subject ;
    /**
     * The fee is kept as a String, so no parsing, rounding or range check happens here, and a
     * value such as 0.01 stays exactly as given.
     */
    private String wid_total_fee;
    private String wid_body ;
    private String notify_url ;
    private String seller_id ;
    private String partner;
    private String rsa ;

    public String getWid_out_trade_no() {
        return wid_out_trade_no;
    }

    public void setWid_out_trade_no(String wid_out_trade_no) {
        this.wid_out_trade_no = wid_out_trade_no;
    }

    public String getWid_subject() {
        return wid_subject;
    }

    public void setWid_subject(String wid_subject) {
        this.wid_subject = wid_subject;
    }

    public String getWid_total_fee() {
        return wid_total_fee;
    }

    public void setWid_total_fee(String wid_total_fee) {
        this.wid_total_fee = wid_total_fee;
    }

    public String getWid_body() {
        return wid_body;
    }

    public void setWid_body(String wid_body) {
        this.wid_body = wid_body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getRsa() {
        return rsa;
    }

    public void setRsa(String rsa) {
        this.rsa = rsa;
    }
}
