/*
 * Carries a staff member's id, names, bio, gender flag and image URL, and can be passed between
 * Android components as a Parcelable or stored through Java serialization. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, since a Parcel is read back by
 * position. A static comparator sorts staff lists by name.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Comparator;

public class Staff implements Serializable, Parcelable {
    /**
     * Fixed version id that Java serialization checks when reading a Staff back.
     */
    private static final long serialVersionUID = -4402815326935286164L;

    /**
     * Used by Android to rebuild Staff objects, and arrays of them, from a Parcel.
     */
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

    private Long id;
    private String name;
    private String firstName;
    private String lastName;
    private String bio;
    private Boolean male;
    private String imageUrl;

    public Staff() {
    }

    protected Staff(Parcel in) {
        // Read with readValue to match writeValue, so a null id survives the round trip; the same
        // holds for male below.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        bio = in.readString();
        male = (Boolean) in.readValue(Boolean.class.getClassLoader());
        imageUrl = in.readString();
    }

    /** Orders staff by name, staff without a name last. */
    public static Comparator<Staff> getComparatorByName() {
        return new Comparator<Staff>() {
            @Override
            public int compare(Staff lhs, Staff rhs) {
                // A null Staff is treated like one without a name.
                String lhsName = lhs != null ? lhs.getName() : null;
                String rhsName = rhs != null ? rhs.getName() : null;
                if (lhsName == null || rhsName == null) {
                    // Null names sort after present ones: a null left side gives 1, a null right
                    // side gives -1, and two nulls tie.
                    return lhsName == null ? (rhsName == null ? 0 : 1) : -1;
                }
                // Case is ignored, so "anna" sorts before "Bob".
                return lhsName.compareToIgnoreCase(rhsName);
            }
        };
    }

    public String getBio() {
        return bio;
    }

    public String getFirstName() {
        return firstName;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getMale() {
        return male;
    }

    public String getName() {
        return name;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMale(Boolean male) {
        this.male = male;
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
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(bio);
        dest.writeValue(male);
        dest.writeString(imageUrl);
    }

    @Override
    public String toString() {
        return "Staff [id=" + id + ", name=" + name + ", firstName=" + firstName + ", lastName=" + lastName
                + ", male=" + male + ", imageUrl=" + imageUrl + "]";
    }
}
