/*
 * Holds one shop order from the server: order number, product name and icon, gold and money
 * strings, area ids and a street address, a delivery status code, delivery info and the creation
 * time. isDeliver and getDeliveryStatusInfo turn the status code into a flag and a label.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 商城订单
 */
public class SPOrderInfo implements Serializable {

    private String order_num;

    private String product_name;

    private String icon;

    private String gold;

    private String money;

    /**
     * As in SPAddress, the province, city and county fields are int area ids, not names.
     */
    private int province;

    private int city;

    private int county;

    private String address;

    private int delivery_status;

    private String delivery_info;

    private String created_at;

    public String getOrder_num() {
        return order_num;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGold() {
        return gold;
    }

    public String getMoney() {
        return money;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    public String getDelivery_info() {
        return delivery_info;
    }

    public String getCreated_at() {
        return created_at;
    }
    /**
     * delivery_status 2 is 已发货.
     */
    public boolean isDeliver() {
        // Only status 2 counts as delivered, so any other value, including the default 0 when the
        // key is missing, returns false.
        return delivery_status == 2;
    }

    public String getDeliveryStatusInfo() {
        // There are only two labels: status 2 gives 已发货 and every other status gives 未发货.
        return isDeliver() ? "已发货" : "未发货";
    }
}
