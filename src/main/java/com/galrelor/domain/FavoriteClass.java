/*
 * ClassTypeObject subtype with an isCrossRegional flag; its parcel constructor defers entirely to
 * the parent's reader, and its CREATOR returns FavoriteClass instances.
 */
package com.galrelor.domain;

import android.os.Parcel;

public class FavoriteClass extends ClassTypeObject {
    private boolean isCrossRegional;

    public boolean isCrossRegional() {
        return isCrossRegional;
    }

    public FavoriteClass() {
    }

    protected FavoriteClass(Parcel in) {
        super(in);
    }

    public static final Creator<FavoriteClass> CREATOR = new Creator<FavoriteClass>() {
        @Override
        public FavoriteClass createFromParcel(Parcel in) {
            return new FavoriteClass(in);
        }

        @Override
        public FavoriteClass[] newArray(int size) {
            return new FavoriteClass[size];
        }
    };
}
