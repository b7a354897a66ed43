/*
 * Holds release text and whether it is required in consumer mode, passed between components as a
 * Parcel; the only declared constructor reads the text and then the flag, in the order
 * writeToParcel writes them.
 */
package com.galrelor.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LiabilityRelease implements Parcelable {

    private String text;
    private boolean requireInConsumerMode;

    protected LiabilityRelease(Parcel in) {
        text = in.readString();
        // The flag travels as 1 or 0; any other value reads as false.
        requireInConsumerMode = in.readInt() == 1;
    }

    public String getText() {
        return text;
    }

    public boolean isRequireInConsumerMode() {
        return requireInConsumerMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(requireInConsumerMode ? 1 : 0);
    }

    public static final Creator<LiabilityRelease> CREATOR = new Creator<LiabilityRelease>() {
        @Override
        public LiabilityRelease createFromParcel(Parcel in) {
            return new LiabilityRelease(in);
        }

        @Override
        public LiabilityRelease[] newArray(int size) {
            return new LiabilityRelease[size];
        }
    };
}
