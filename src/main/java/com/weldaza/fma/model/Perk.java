/*
 * Holds one perk: its id, status, point value, connect flag, title and a type string. isEarn and
 * isRedeem classify the perk by comparing type exactly. The class can move between Android
 * components as a Parcel, where its boolean is encoded as a byte. Because the fields are
 * primitives, an unset id or points reads as 0, not null.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Perk implements Serializable, Parcelable {

    private static final long serialVersionUID = 7112267807004033959L;

    private int id;

    private String status;

    private int points;

    private boolean canConnect;

    private String title;

    private String type;

    /**
     * The type values are matched case-sensitively, so "earn" or a null type matches neither EARN
     * nor REDEEM.
     */
    private static final String EARN = "EARN";

    private static final String REDEEM = "REDEEM";

    public int getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isCanConnect() {
        return canConnect;
    }

    /**
     * Uses equals on the constant, so a null type returns false instead of throwing.
     */
    public boolean isEarn() {
        return EARN.equals(type);
    }

    public boolean isRedeem() {
        return REDEEM.equals(type);
    }

    public void setCanConnect(boolean canConnect) {
        this.canConnect = canConnect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Perk[id=" + id + ", status=" + status + ", points=" + points + ", canConnect="
                + canConnect + ", title=" + title + ", type=" + type + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in Perk(Parcel): id, status, points, canConnect, title, type.
        dest.writeInt(this.id);
        dest.writeString(this.status);
        dest.writeInt(this.points);
        // Parcel has no boolean write here, so the flag is stored as byte 1 or 0. The reader
        // treats any nonzero byte as true.
        dest.writeByte(this.canConnect ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.type);
    }

    /**
     * Leaves id and points at 0, canConnect false, and the String fields null.
     */
    public Perk() {
    }

    protected Perk(Parcel in) {
        this.id = in.readInt();
        this.status = in.readString();
        this.points = in.readInt();
        this.canConnect = in.readByte() != 0;
        this.title = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Perk> CREATOR = new Parcelable.Creator<Perk>() {
        public Perk createFromParcel(Parcel source) {
            return new Perk(source);
        }

        public Perk[] newArray(int size) {
            return new Perk[size];
        }
    };
}
