/*
 * Describes a session type with an id, name, program, description and default time length. It can
 * move between Android components as a Parcelable and can also go through Java serialization.
 * writeToParcel and the Parcel constructor are a pair that must handle the same six fields in the
 * same order, and CREATOR rebuilds instances from a parcel. getName implements the NamedItem
 * interface nested in StaffFilterDialog.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldaza.fma.views.fragments.dialogs.StaffFilterDialog;

import java.io.Serializable;

public class SessionType implements Parcelable, Cloneable, Serializable, StaffFilterDialog.NamedItem {

    private static final long serialVersionUID = 3779987947968259803L;

    /**
     * The numeric fields are boxed Integers, so each can be null. That is why they go through
     * writeValue and readValue rather than writeInt and readInt.
     */
    private Integer id;
	private String name;
	private Integer ProgramID;
	private String ProgramName;
	private String Description;
	private Integer DefaultTimeLength;

	public SessionType() {}

	public Integer getDefaultTimeLength() {
		return DefaultTimeLength;
	}

	public String getDescription() {
		return Description;
	}

	public Integer getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public Integer getProgramID() {
		return ProgramID;
	}

	public String getProgramName() {
		return ProgramName;
	}

	public void setDefaultTimeLength(Integer defaultTimeLength) {
		this.DefaultTimeLength = defaultTimeLength;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProgramID(Integer programID) {
		this.ProgramID = programID;
	}

	public void setProgramName(String programName) {
		this.ProgramName = programName;
	}

	@Override
	public String toString() {
		return "SessionType [id=" + id + ", name=" + name + ", ProgramID=" + ProgramID
				+ ", ProgramName= " + ProgramName + ", Description=" + Description
				+ ", DefaultTimeLength=" + DefaultTimeLength + "]";
	}

    /**
     * Returning zero declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before each Integer, which lets a null survive the round
        // trip. writeString also accepts null for the text fields.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.ProgramID);
        dest.writeString(this.ProgramName);
        dest.writeString(this.Description);
        dest.writeValue(this.DefaultTimeLength);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on one side without the other shifts every later read and corrupts the
     * rebuilt object.
     */
    protected SessionType(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.ProgramID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ProgramName = in.readString();
        this.Description = in.readString();
        this.DefaultTimeLength = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parcelable uses this to rebuild instances. createFromParcel delegates to the protected
     * Parcel constructor, and newArray allocates a SessionType array of the requested size filled
     * with nulls.
     */
    public static final Parcelable.Creator<SessionType> CREATOR = new Parcelable.Creator<SessionType>() {
        public SessionType createFromParcel(Parcel source) {
            return new SessionType(source);
        }

        public SessionType[] newArray(int size) {
            return new SessionType[size];
        }
    };
}
