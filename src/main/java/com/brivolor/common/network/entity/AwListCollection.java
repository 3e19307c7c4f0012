/*
 * Wraps a list of ListIdHolder items so that it can be passed in a Parcel or through Java
 * serialization.
 */
package com.brivolor.common.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivolor.common.lists.ListIdHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AwListCollection implements Parcelable, Serializable {

    private List<? extends ListIdHolder> lists;

    /**
     * The argument is copied into a new ArrayList before it is stored, so later changes to the
     * caller's list are not seen. A null argument makes the ArrayList constructor throw
     * NullPointerException.
     */
    public AwListCollection(List<? extends ListIdHolder> lists) {
        //noinspection MismatchedQueryAndUpdateOfCollection
        lists = new ArrayList<>(lists);
        this.lists = lists;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<? extends ListIdHolder> getLists() {
        return lists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList handles each element by its runtime type, and the Parcel constructor reads the
        // elements back with this class's class loader. Elements must therefore be types that
        // Parcel can write and that this loader can load.
        dest.writeList(lists);
    }

    public static final Parcelable.Creator<AwListCollection> CREATOR = new Parcelable.Creator<AwListCollection>() {
        @Override
        public AwListCollection createFromParcel(Parcel source) {
            return new AwListCollection(source);
        }

        @Override
        public AwListCollection[] newArray(int size) {
            return new AwListCollection[size];
        }
    };

    public AwListCollection(Parcel in) {
        //noinspection unchecked
        lists = in.readArrayList(AwListCollection.class.getClassLoader());
    }
}
