/*
 * A serializable description of a class: its name, text, prerequisites, notes, program and session
 * type, with plain getters and setters.
 */
package com.weldaza.fma.model;

import java.io.Serializable;
import java.util.Date;

public class ClassDescription implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back across builds as long as
     * this value stays unchanged.
     */
    private static final long serialVersionUID = -6178424400418923265L;

    /**
     * id is a boxed Integer, so it is null until it is set.
     */
    private Integer id;
    private String name;
    private String description;
    private String prereq;
    private String notes;
    /**
     * lastUpdated is held by reference: the getter and setter pass the same Date object, so
     * changing that object changes this description.
     */
    private Date lastUpdated;
    private Program program;
    private SessionType sessionType;

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getPrereq() {
        return prereq;
    }

    public Program getProgram() {
        return program;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPrereq(String prereq) {
        this.prereq = prereq;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String toString() {
        // Shows only id, name, program and sessionType. Description, prereq, notes and lastUpdated
        // are left out, and program and sessionType print through their own toString.
        return "ClassDescription [id=" + id + ", name=" + name + ", program=" + program + ", sessionType="
                + sessionType + "]";
    }
}
