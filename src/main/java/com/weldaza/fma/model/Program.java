/*
 * Holds a program's id, name and schedule type, with the schedule type kept as a plain string as
 * received.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class Program implements Serializable {
    /**
     * Fixed so that stored serialized programs still load after the class changes.
     */
    private static final long serialVersionUID = -2583519226374829401L;

    private Integer id;
    private String name;
    /**
     * No enum or check limits this string to known schedule types.
     */
    private String scheduleType;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    @Override
    public String toString() {
        return "Program [id=" + id + ", name=" + name + ", scheduleType=" + scheduleType + "]";
    }
}
