/*
 * Carries one attachment's type code and path as a Parcelable, so a list of entries can pass
 * between screens in a Bundle or Intent, rebuilt through CREATOR.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attachment of a report being composed, in the order added: type (2 image, 3 audio,
 * 4 video) and file path.
 */
public class BrokeMediaIndex implements Parcelable {
    private int type;
    private String path;

    public BrokeMediaIndex(int type, String path) {
        this.type = type;
        this.path = path;
    }

    protected BrokeMediaIndex(Parcel in) {
        type = in.readInt();
        path = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, int then string, must match the read order in the Parcel constructor;
        // swapping either side would misread every entry.
        dest.writeInt(type);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrokeMediaIndex> CREATOR = new Creator<BrokeMediaIndex>() {
        @Override
        public BrokeMediaIndex createFromParcel(Parcel in) {
            return new BrokeMediaIndex(in);
        }

        @Override
        public BrokeMediaIndex[] newArray(int size) {
            return new BrokeMediaIndex[size];
        }
    };
}
