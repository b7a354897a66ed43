/*
 * Describes a staff member and supports two transports: Serializable, so ClassTypeObject can embed
 * it through writeSerializable, and Parcelable for direct passing. The parcel constructor reads
 * id, name, bio and image URL in the order writeToParcel writes them.
 */
package com.galrelor.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.io.Serializable;

public class Staff implements Serializable, Parcelable {

    private int id;
    private String name;
    private String bio;
    private String imageUrl;

    public Staff() {
    }

    public Staff(int id, String name, String bio, String imageUrl) {
        this.id = id;
        this.name = name;
        this.bio = bio;
        this.imageUrl = imageUrl;
    }

    protected Staff(Parcel in) {
        id = in.readInt();
        name = in.readString();
        bio = in.readString();
        imageUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public CharSequence getFormattedBio() {
        // Parses bio markup into styled text; a null bio gives an empty string.
        return bio == null ? "" : Html.fromHtml(bio);
    }

    @Override
    public String toString() {
        // String conversion shows the name, or null when none is set.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(bio);
        dest.writeString(imageUrl);
    }

    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) {
            return new Staff(in);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };
}
