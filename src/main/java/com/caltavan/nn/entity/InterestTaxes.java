/*
 * A record of public fields that are read and written directly, with no accessors. gold, day, year
 * and month are text, and the rest are ints.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class InterestTaxes implements Serializable{
    public int status ;

    public int type ;

    public String gold ;

    public String day ;

    public int num ;

    public int target_num ;

    public String year ;

    public String month ;

    public String content ;
}
