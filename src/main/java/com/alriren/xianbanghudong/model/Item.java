package com.alriren.xianbanghudong.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {

    private String id;
    private String name;
    private int iconId;

    /**
     * The icon id is kept as given; no range is enforced here.
     */
    public Item(String id, String name, int iconId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: id, name, iconId. Changing one
     * side without the other corrupts every field after the change.
     */
    protected Item(Parcel in) {
        id = in.readString();
        name = in.readString();
        iconId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeInt(iconId);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }

        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
