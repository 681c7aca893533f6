/*
 * Holds a colour scheme as six-digit hex strings without a leading #. The defaults are FFFFFF for
 * the title bar, 333333 for title text and 4ed5c7 for options and content. Besides the plain
 * getters it derives two values from the title bar colour: a status bar colour that depends on the
 * Android version, and a drawable tint that swaps white for the accent.
 */
package com.caltavan.nn.entity;

import android.os.Build;

import java.io.Serializable;

/**
 * 描述: App配色方案
 */
public class ClubColour implements Serializable{

    private int id;

    // 标题栏背景色
    private String title_bg_color = "FFFFFF";

    // 标题栏文本颜色
    private String title_text_color = "333333";

    // 选项文字颜色
    private String option_text_color = "4ed5c7";

    // 选项文字选中颜色
    private String option_selected_color = "4ed5c7";

    // 正文颜色
    private String content_color = "4ed5c7";

    /**
     * A white title bar stays FFFFFF, in any letter case, on Android 6.0 (API 23) and later. An
     * exact FFFFFF on older versions becomes 000000, and any other colour passes through. A null
     * title_bg_color throws NullPointerException at the first check.
     */
    public String getStatusBarColor(){
        String color = title_bg_color;

        if(title_bg_color.equalsIgnoreCase("FFFFFF") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            color = "FFFFFF";
        } else if ("FFFFFF".equals(title_bg_color)) {
            color = "000000";
        }

        return color;
    }

    public String getTextColorPrimary(){
        return title_text_color;
    }

    public String getColorPrimary(){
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

    // 白色标题栏时改用默认主题色
    public String getDrawableColor() {
        // Only the exact spellings FFFFFF and ffffff are swapped for 4ed5c7, and a null value
        // throws NullPointerException.
        if (title_bg_color.equals("FFFFFF") || title_bg_color.equals("ffffff")) {
            return "4ed5c7";
        } else {
            return title_bg_color;
        }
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
