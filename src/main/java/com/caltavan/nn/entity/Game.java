/*
 * Describes a game item with an id, name, icon and type, plus a mutable select flag kept next to
 * the server data.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 游戏 (项目)
 */
public class Game implements Serializable {

    private int id;

    private String name;

    private String icon;

    /**
     * type has a setter but no getter in this class.
     */
    private int type;

    /**
     * select is not transient, so Java serialisation writes it with the object, and Gson reads a
     * select key if the JSON has one.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
