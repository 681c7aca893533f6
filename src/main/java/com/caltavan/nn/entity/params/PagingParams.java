/*
 * Typed accessors over the RequestParams map for paged list requests. Each setter stores a value
 * under a fixed request key, and each getter reads it back through getInt or getString.
 * createDefault records the current time as the refresh time in the extras and requests
 * DEFAULT_SIZE items.
 */
package com.caltavan.nn.entity.params;

public class PagingParams extends RequestParams {

    private static final long serialVersionUID = 6454884065738201718L;

    public static final int DEFAULT_SIZE = 10;

    public int getType() {
        return getInt("type");
    }

    public void setType(int type) {
        put("type", type);
    }

    public int getShowNum() {
        return getInt("show_num");
    }

    public void setShowNum(int showNum) {
        put("show_num", showNum);
    }

    public int getNowNum() {
        return getInt("now_num");
    }

    public void setNowNum(int nowNum) {
        put("now_num", nowNum);
    }

    public int getOrderValue() {
        return getInt("order_value");
    }

    /**
     * setOrderType stores an int under order_type, which getOrderTypeText reads back as text.
     * setOrderValue stores a String under order_value, which getOrderValue parses as an int.
     */
    public void setOrderType(int orderType) {
        put("order_type", orderType);
    }

    public String getOrderTypeText() {
        return getString("order_type");
    }


    public void setOrderValue(String orderType) {
        put("order_value", orderType);
    }

    public String getScrollType() {
        return getString("scroll_type");
    }

    public void setScrollTypeText(String scrollTypeText) {
        put("scroll_type", scrollTypeText);
    }

    /**
     * 0 maps to "down" and any other value to "up"; setScrollTypeText stores its text as given.
     */
    public void setScrollType(int scrollType) {
        put("scroll_type", scrollType == 0 ? "down" : "up");
    }

    public String getRefreshData() {
        return getString("refresh_data");
    }

    public void setRefreshData(String refreshData) {
        put("refresh_data", refreshData);
    }

    public static PagingParams createDefault() {
        PagingParams params = new PagingParams();
        params.setRefreshTimeMillis(System.currentTimeMillis());
        params.setShowNum(DEFAULT_SIZE);
        return params;
    }


}
