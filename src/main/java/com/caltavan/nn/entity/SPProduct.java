/*
 * Holds a shop product whose values are all strings, including the id, the gold and money amounts
 * and is_active, plus a list of icon strings. Every field has a setter, so a product can be built
 * in code as well as parsed from JSON. equals and hashCode depend only on id.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商城商品
 */
public class SPProduct implements Serializable {

    private String id;

    private String name;

    private String des;

    private String gold;

    private String money;

    private String value;

    private String is_active;

    private String created_at;

    private List<String> icons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<String> getIcons() {
        return icons;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    /** One product per id (the cart looks a product up by a copy holding only its id). */
    @Override
    public boolean equals(Object o) {
        // A product with a null id equals nothing, not even itself, because the id != null check
        // fails first. Two products with id "7" are equal even if their names and prices differ.
        return o instanceof SPProduct && id != null && id.equals(((SPProduct) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and equal non-null ids give equal String hashes, which keeps
        // hashCode consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
