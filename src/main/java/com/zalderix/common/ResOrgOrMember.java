/*
 * Carries the id and name of a chosen org or member through a Parcel, such as an Intent extra,
 * writing and reading both strings in the same order.
 */
package com.zalderix.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A selected org or member handed back by a selector: its id and name.
 */
public class ResOrgOrMember implements Parcelable {

    private String id;
    private String name;

    public ResOrgOrMember() {
    }

    /**
     * Reads id, then name, the order writeToParcel writes them; swapping either side would put
     * each value into the other field.
     */
    protected ResOrgOrMember(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Android rebuilds instances from a Parcel through this field, which must be public, static
     * and named CREATOR.
     */
    public static final Creator<ResOrgOrMember> CREATOR = new Creator<ResOrgOrMember>() {
        @Override
        public ResOrgOrMember createFromParcel(Parcel in) {
            return new ResOrgOrMember(in);
        }

        @Override
        public ResOrgOrMember[] newArray(int size) {
            return new ResOrgOrMember[size];
        }
    };
}
