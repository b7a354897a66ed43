/*
 * Names a service category by id and ProgramType and passes it between components as a Parcel.
 */
package com.galrelor.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceCategory implements Parcelable {

    private int id;
    private String name;
    private ProgramType type;

    public ServiceCategory(int id, String name, ProgramType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    protected ServiceCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        String typeName = in.readString();
        // valueOf needs the exact constant name that writeToParcel wrote and throws on anything
        // else, unlike ProgramType.fromString; a null name restores a null type.
        type = typeName == null ? null : ProgramType.valueOf(typeName);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ProgramType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // The enum travels as its name rather than its ordinal, so reading does not depend on the
        // order of ProgramType constants.
        dest.writeString(type == null ? null : type.name());
    }

    public static final Creator<ServiceCategory> CREATOR = new Creator<ServiceCategory>() {
        @Override
        public ServiceCategory createFromParcel(Parcel in) {
            return new ServiceCategory(in);
        }

        @Override
        public ServiceCategory[] newArray(int size) {
            return new ServiceCategory[size];
        }
    };
}
