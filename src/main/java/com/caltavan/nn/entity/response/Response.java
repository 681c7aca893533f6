/*
 * Base type for server replies. It holds the status code, message and shared top-level fields, and
 * subclasses add a data field and override getData to return it. The helpers isSuccess, eq,
 * getDatas and isEmptyList work from code and getData, so a subclass that does not override
 * getData looks empty to getDatas and isEmptyList. T only types the list that getDatas returns.
 */
package com.caltavan.nn.entity.response;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Response<T> implements Serializable {

    private String code;
    private String message;
    private String device_id;
    private String type;
    private String order_value;
    private String comment_order_value;
    private String gold_order_value;
    private String task_gold;
    private String token;
    private String im_user_sign;


    public Response() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {

        return message;
    }

    public String getOrder_value() {
        return order_value;
    }

    public String getComment_order_value() {
        return comment_order_value;
    }

    public String getGold_order_value() {
        return gold_order_value;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", device_id='" + device_id + '\'' +
                ", order_value='" + order_value + '\'' +
                ", comment_order_value='" + comment_order_value + '\'' +
                ", gold_order_value='" + gold_order_value + '\'' +
                ", token='" + token + '\'' +
                ", task_gold='" + task_gold + '\'' +
                '}';
    }

    /**
     * True only for the exact code "200"; a null code gives false rather than throwing, because
     * the constant is the receiver of equals.
     */
    public boolean isSuccess() {
        return Code.CODE_200.equals(code);
    }

    /**
     * Case-insensitive match against the response's code, and an empty or null argument gives
     * false. Example: eq("sms001") is true when the code is "SMS001".
     */
    public boolean eq(String code) {
        return TextUtils.isEmpty(code) ? false : code.equalsIgnoreCase(getCode())?true:false;
    }

    public Object getData() {
        return null;
    }

    public String getTaskGold() {
        return task_gold;
    }

    /**
     * Returns the data as a list when getData yields a List, and null otherwise, including when
     * data is null.
     */
    public List<T> getDatas() {
        Object object = getData();
        return object instanceof List ? (List<T>) object : null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_user_sign() {
        return im_user_sign;
    }

    public void setIm_user_sign(String im_user_sign) {
        this.im_user_sign = im_user_sign;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * True when data is null, is not a List, or is an empty List, so a single-object payload also
     * counts as empty.
     */
    public boolean isEmptyList() {
        Object object = getData();
        return object != null && object instanceof List && !((List) object).isEmpty() ? false : true;
    }
}
