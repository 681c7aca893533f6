/*
 * Holds a place as province, city and county names, a numeric city id, a street address and
 * latitude and longitude, plus a select flag. Every field has a getter and a setter, so a Location
 * can be built in code as well as parsed from JSON by Gson.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 位置 (城市、地址和经纬度)
 */
public class Location implements Serializable {

    private int id;

    private String province;

    private String city;

    private String county;

    /**
     * Gson maps the JSON key city_id onto this camelCase field.
     */
    @SerializedName("city_id")
    private int cityId;

    /**
     * Unlike the other fields, address is public, so code can write it directly as well as through
     * setAddress.
     */
    public String address;

    /**
     * The coordinates are primitives, so they default to 0.0 when the JSON leaves them out, and a
     * missing value then looks the same as a real zero.
     */
    private double latitude;

    private double longitude;

    /**
     * select is not transient, so it goes out with the object whenever the object is serialised by
     * Gson or by Java.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
