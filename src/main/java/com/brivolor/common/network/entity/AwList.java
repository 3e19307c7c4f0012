/*
 * Holds one list's ID, name, UUID, subscriber count and delta. Gson fills it from the JSON keys
 * named on each field; it can also be built by the Builder, by the three-argument constructor, or
 * from a Parcel. It can travel in a Parcel or through Java serialization, and equality and hashing
 * use only listId and uuid.
 */
package com.brivolor.common.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivolor.common.lists.ListIdHolder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AwList implements Parcelable, ListIdHolder, Serializable {

    @SerializedName("list_id")
    @Deprecated
    private long listId;

    @SerializedName("list_name")
    private String listName;

    @SerializedName("list")
    private String uuid;

    @SerializedName("subscriber_count")
    private long count;

    @SerializedName("subscriber_delta")
    private long delta;

    /**
     * Leaves count and delta at 0.
     */
    public AwList(String uuid, long listId, String listName) {
        this.uuid = uuid;
        this.listId = listId;
        this.listName = listName;
    }

    public AwList(Builder builder) {
        this.listId = builder.listId;
        this.listName = builder.listName;
        this.uuid = builder.uuid;
        this.count = builder.count;
        this.delta = builder.delta;
    }

    public static class Builder {
        private long listId;
        private String listName;
        private String uuid;
        private long count;
        private long delta;

        /**
         * uuid stays null, and count and delta stay 0, unless the with methods set them before
         * build.
         */
        public Builder(long listId, String listName) {
            this.listId = listId;
            this.listName = listName;
        }

        public AwList build() {
            return new AwList(this);
        }

        public Builder withUUID(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder withDelta(long delta) {
            this.delta = delta;
            return this;
        }

        public Builder withCount(long count) {
            this.count = count;
            return this;
        }
    }

    @Override
    @Deprecated
    public long getListId() {
        return listId;
    }

    public String getListName() {
        return listName;
    }

    public long getCount() {
        return count;
    }

    public long getDelta() {
        return delta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor field by field.
        // Changing one side alone makes values land in the wrong fields.
        dest.writeLong(listId);
        dest.writeString(listName);
        dest.writeString(uuid);
        dest.writeLong(count);
        dest.writeLong(delta);
    }

    public AwList(Parcel in) {
        listId = in.readLong();
        listName = in.readString();
        uuid = in.readString();
        count = in.readLong();
        delta = in.readLong();
    }

    public static final Parcelable.Creator<AwList> CREATOR = new Parcelable.Creator<AwList>() {
        @Override
        public AwList createFromParcel(Parcel source) {
            return new AwList(source);
        }

        @Override
        public AwList[] newArray(int size) {
            return new AwList[size];
        }
    };

    public String getUUID() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        if ( this == o ) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // AwList.
        if (o == null || getClass() != o.getClass())
            return false;
        AwList awList = (AwList) o;

        if (listId != awList.listId)
            return false;
        // Two null uuids count as equal. listName, count and delta are ignored, so lists that
        // differ only in subscriber count are equal.
        return uuid != null ? uuid.equals(awList.uuid) : awList.uuid == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID into an int. Example: listId 4294967301 (high word 1, low word 5)
        // gives 5 ^ 1 = 4; the result is then 31 * 4 plus the uuid hash, or plus 0 when uuid is
        // null.
        int result = (int) (listId ^ (listId >>> 32));
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }
}
