/*
 * Holds one club category, its id, name, sort, content and created_at, plus the list of Club
 * objects in it.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部分类, with its clubs
 */
public class CategoryClub implements Serializable {

    private int id;

    private String name;

    /**
     * An int here, while ClubAlbum keeps its sort as a String.
     */
    private int sort;

    private String content;

    private String created_at;

    /**
     * Has a getter but no setter, so it stays null unless filled by deserialization or reflection.
     */
    private List<Club> clubs;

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<Club> getClubs() {
        return clubs;
    }
}
