package com.brivolor.acomposer.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivolor.common.lists.ListIdHolder;
import com.google.gson.annotations.SerializedName;

/**
 * A mailing list of the account, as returned by the lists API. Two lists are equal when their ids
 * are; they sort by name.
 */
public class List implements Parcelable, ListIdHolder, Comparable<List> {

    @SerializedName("list_id")
    private long id;

    @SerializedName("list_name")
    private String name;

    @SerializedName("subscriber_count")
    private int activeSubscribers;

    protected List(Parcel in) {
        id = in.readLong();
        name = in.readString();
        activeSubscribers = in.readInt();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getActiveSubscribers() {
        return activeSubscribers;
    }

    @Override
    public long getListId() {
        return id;
    }

    /**
     * By name, ignoring case (a missing name first), then by id.
     */
    @Override
    public int compareTo(List other) {
        String thisName = name == null ? "" : name;
        String otherName = other.name == null ? "" : other.name;
        int result = thisName.compareToIgnoreCase(otherName);
        return result != 0 ? result : Long.compare(id, other.id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((List) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(activeSubscribers);
    }

    public static final Parcelable.Creator<List> CREATOR = new Parcelable.Creator<List>() {
        @Override
        public List createFromParcel(Parcel source) {
            return new List(source);
        }

        @Override
        public List[] newArray(int size) {
            return new List[size];
        }
    };
}
