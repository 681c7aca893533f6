/*
 * Holds a category's id, name and icon and implements Parcelable so it can pass between Android
 * components. The Parcel constructor and writeToParcel both use the order id, name, icon.
 */
package com.caltavan.nn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络图片分类
 */
public class NetImageCategory implements Parcelable {

    private int id;

    private String name;

    private String icon;

    public NetImageCategory() {
    }

    /**
     * Must read the fields in the order writeToParcel writes them, or name and icon would swap
     * values.
     */
    protected NetImageCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<NetImageCategory> CREATOR = new Creator<NetImageCategory>() {
        @Override
        public NetImageCategory createFromParcel(Parcel in) {
            return new NetImageCategory(in);
        }

        @Override
        public NetImageCategory[] newArray(int size) {
            return new NetImageCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
