/*
 * Holds a shipping address as a contact name and phone, province, city and county area ids, and a
 * street line. getAddressInfo joins the looked-up area name with the street line for display.
 */
package com.caltavan.nn.entity;

import com.caltavan.nn.data.DatabaseHelper;

import java.io.Serializable;

/**
 * 收货地址 (province, city and county are ids of assets/address.json)
 */
public class SPAddress implements Serializable {

    private String name;

    private String phone;

    /**
     * The area fields hold int ids, not names, and DatabaseHelper.getAreaName turns the three ids
     * into text.
     */
    private int province;

    private int city;

    private int county;

    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * 地区名 followed by the street address.
     */
    public String getAddressInfo() {
        // A null address adds an empty string instead, so the result never ends in the text
        // "null". With the street set to null, the result is only the area name that
        // DatabaseHelper returns.
        return DatabaseHelper.getAreaName(province, city, county) + (address == null ? "" : address);
    }
}
