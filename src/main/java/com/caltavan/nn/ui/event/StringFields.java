/*
 * Keyed bundle of three optional strings: the key comes from the constructor, and first, second
 * and third start null until their setters fill them. The key itself can also be replaced later.
 */
package com.caltavan.nn.ui.event;

public class StringFields {

    private String first, second, third, key;

    public String getFirst() {
        return first;
    }

    public StringFields(String key){
        this.key = key;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
