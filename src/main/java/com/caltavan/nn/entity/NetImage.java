/*
 * Holds an image's id, icon string, width, height, type and action id, and implements Parcelable
 * so it can pass between Android components in a Parcel. A Parcel is read back by position, so the
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.caltavan.nn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 网络图片 (picked images, sign images, the start-up ad). For an ad, type tells what a tap opens
 * (1 post, 2 club, 3 club match, 4 shop) and actionId is the id of it.
 */
public class NetImage implements Parcelable {

    private int id;

    private String icon;

    private int width;

    private int height;

    private int type;

    @SerializedName("action_id")
    private int actionId;

    /**
     * The public no-arg constructor creates an instance outside any Parcel.
     */
    public NetImage() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: id, icon, width, height, type, actionId.
     * A new field must go at the same place in both methods, or every later value shifts into the
     * wrong field.
     */
    protected NetImage(Parcel in) {
        id = in.readInt();
        icon = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
        actionId = in.readInt();
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR to rebuild single instances
     * and arrays from a Parcel.
     */
    public static final Creator<NetImage> CREATOR = new Creator<NetImage>() {
        @Override
        public NetImage createFromParcel(Parcel in) {
            return new NetImage(in);
        }

        @Override
        public NetImage[] newArray(int size) {
            return new NetImage[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(icon);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeInt(actionId);
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public int getActionId() {
        return actionId;
    }
}
