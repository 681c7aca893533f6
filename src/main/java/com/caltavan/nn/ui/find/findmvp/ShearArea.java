/*
 * Serializable holder for one area: a title and subtitle, a float rectangle (left, top, right,
 * bottom), an index, and two int arrays of x and y bounds. Start and end coordinates come from the
 * first two entries of xs and ys, with the same offset subtracted from all four, so changing the
 * offset shifts the area diagonally without touching the stored arrays. setAll fills everything
 * except the offset, which keeps its prior value, zero by default.
 */
package com.caltavan.nn.ui.find.findmvp;

import java.io.Serializable;

public class ShearArea implements Serializable{

    private String title;
    private String subtitle;
    /**
     * Public as well as reachable through getXs and setXs; only indices 0 and 1 are read.
     */
    public int[] xs;

    public int[] getXs() {
        return xs;
    }

    public void setXs(int[] xs) {
        this.xs = xs;
    }

    public int[] getYs() {
        return ys;
    }

    public void setYs(int[] ys) {
        this.ys = ys;
    }

    private int[] ys;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private int index;
    private int offset;
    public void setOffset(int offset){
        this.offset = offset;
    }
    /**
     * Needs xs with at least two entries; e.g. xs {40, 200} with offset 10 gives start 30 and end
     * 190. A null array throws NullPointerException.
     */
    public int getXStart(){
        return xs[0] - offset;
    }

    public int getXEnd(){
        return xs[1] -offset;
    }

    public int getOffset(){
        return offset;
    }

    /**
     * Subtracts the same shared offset as the x getters, not a separate y offset.
     */
    public int getYStart(){
        return ys[0] - offset;
    }

    public int getYEnd(){
        return ys[1] - offset;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores xs and ys by reference, so later changes to the caller's arrays show through the
     * getters.
     */
    public void setAll(String title, String subTitle, float left, float top, float right, float bottom, int index ,int[] xs , int[] ys){
        this.title = title;
        this.subtitle = subTitle;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.index = index ;
        this.xs = xs;
        this.ys = ys;
    }
}
