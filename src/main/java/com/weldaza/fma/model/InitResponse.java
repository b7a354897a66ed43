/*
 * Pairs a list of Gym objects with a Status value taken from a four-constant enum. Both fields
 * start null and are filled through setters. The list is stored and returned by reference.
 * toString prints the status before the gyms.
 */
package com.weldaza.fma.model;

import java.util.ArrayList;

public class InitResponse
{
    private ArrayList<Gym> gyms;

    private Status status;

    public ArrayList<Gym> getGyms()
    {
        return gyms;
    }

    public Status getStatus()
    {
        return status;
    }

    public void setGyms(ArrayList<Gym> gyms)
    {
        this.gyms = gyms;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("InitResponse [status=").append(status);
        builder.append(", gyms=").append(gyms);
        builder.append("]");
        return builder.toString();
    }

    public enum Status
    {
        API_USER_DISABLED, HAS_MANY_GYMS, HAS_EXACTLY_A_GYM, NO_GYMS_AVAILABLE
    }
}
