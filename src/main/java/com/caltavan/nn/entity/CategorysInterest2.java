/*
 * Pairs a list of club categories with a separate list of Club objects under interest; both fields
 * are read-only here.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分类和俱乐部
 */
public class CategorysInterest2 implements Serializable {

    private List<CategoryClub> category;

    private List<Club> interest;

    public List<CategoryClub> getCategory() {
        return category;
    }

    public List<Club> getInterest() {
        return interest;
    }
}
