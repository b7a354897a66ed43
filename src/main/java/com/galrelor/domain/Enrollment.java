/*
 * ClassTypeObject subtype with no extra fields; its own CREATOR rebuilds an Enrollment through the
 * parent's parcel constructor.
 */
package com.galrelor.domain;

import android.os.Parcel;

public class Enrollment extends ClassTypeObject {

    public Enrollment() {
    }

    protected Enrollment(Parcel in) {
        super(in);
    }

    public static final Creator<Enrollment> CREATOR = new Creator<Enrollment>() {
        @Override
        public Enrollment createFromParcel(Parcel in) {
            return new Enrollment(in);
        }

        @Override
        public Enrollment[] newArray(int size) {
            return new Enrollment[size];
        }
    };
}
