/*
 * Exposes its order fields as public mutable strings with no methods, so callers read and assign
 * them directly; nothing is validated.
 */
package com.caltavan.nn.entity;

/**
 * 微信的订单
 */
public class WeiXinOrder {

    public String result_code;
    public String return_code;
    public String return_msg;
    public String prepay_id;
    public String timestamp;
    public String appid;
    public String code_url;
    public String sign;
    public String nonce_str;
    public String trade_type;
    public String mch_id;
    public String package_value;

    public String app_sign;
}
