/*
 * Holds an interest's colour scheme as six-character hex strings without a leading #, each with a
 * default. It derives the status bar and drawable colours from the title background by replacing
 * white with another colour.
 */
package com.caltavan.nn.entity;

import android.os.Build;

import java.io.Serializable;

public class InterestColour implements Serializable {

    private int id;
    private String title_bg_color = "FFFFFF";
    private String title_text_color = "333333";
    private String option_text_color = "4ed5c7";
    private String option_selected_color = "4ed5c7";
    private String content_color = "4ed5c7";

    /**
     * title_bg_color must be non-null. For a white background it returns FFFFFF on API 23 (M) or
     * newer, and turns the exact string FFFFFF into 000000 below that. Any other background is
     * returned unchanged, e.g. 3366CC.
     */
    public String getStatusBarColor() {
        return title_bg_color.equalsIgnoreCase("FFFFFF")&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?"FFFFFF":"FFFFFF".equals(title_bg_color)?"000000":title_bg_color;
    }

    public String getTextColorPrimary() {
        return title_text_color;
    }

    /**
     * Alias of getTitle_bg_color.
     */
    public String getColorPrimary() {
        return title_bg_color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle_bg_color(String title_bg_color) {
        this.title_bg_color = title_bg_color;
    }

    public void setTitle_text_color(String title_text_color) {
        this.title_text_color = title_text_color;
    }

    public void setOption_text_color(String option_text_color) {
        this.option_text_color = option_text_color;
    }

    public void setOption_selected_color(String option_selected_color) {
        this.option_selected_color = option_selected_color;
    }

    public void setContent_color(String content_color) {
        this.content_color = content_color;
    }

    public String getTitle_bg_color() {
        return title_bg_color;
    }

    /**
     * Only the exact spellings FFFFFF and ffffff are swapped for 4ed5c7; other values, including
     * mixed case, pass through.
     */
    public String getDrawableColor() {
        return title_bg_color.equals("FFFFFF") || title_bg_color.equals("ffffff") ? "4ed5c7" : title_bg_color;
    }

    public String getTitle_text_color() {
        return title_text_color;
    }

    public String getOption_text_color() {
        return option_text_color;
    }

    public String getOption_selected_color() {
        return option_selected_color;
    }

    public String getContent_color() {
        return content_color;
    }
}
