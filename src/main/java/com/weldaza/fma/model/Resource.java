/*
 * Holds a resource's id and name.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class Resource implements Serializable {
    /**
     * ClassData writes Resource into its parcel as a Serializable, so this id must stay fixed and
     * every field must remain serializable.
     */
    private static final long serialVersionUID = 4410227693640183527L;

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Resource [id=" + id + ", name=" + name + "]";
    }
}
