/*
 * Holds maximum and minimum temperature and a time value, all as strings set and read directly
 * with no parsing.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class Weather implements Serializable {

    /**
     * Temperatures stay text, so any numeric comparison must parse them first.
     */
    private String max_temperature;
    private String min_temperature;
    private String time;

    public void setMax_temperature(String max_temperature) {
        this.max_temperature = max_temperature;
    }

    public void setMin_temperature(String min_temperature) {
        this.min_temperature = min_temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMax_temperature() {
        return max_temperature;
    }

    public String getMin_temperature() {
        return min_temperature;
    }

    public String getTime() {
        return time;
    }
}
