/*
 * One node of an area tree: childs holds nested Address nodes and stays null unless filled from
 * outside, as no field has a setter.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地区 (assets/address.json: a tree of areas)
 */
public class Address implements Serializable {

    private int id;

    private String area_name;

    private List<Address> childs;

    public int getId() {
        return id;
    }

    public String getArea_name() {
        return area_name;
    }

    public List<Address> getChilds() {
        return childs;
    }
}
