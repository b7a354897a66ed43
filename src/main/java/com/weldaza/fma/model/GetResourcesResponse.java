/*
 * Wraps the Resource list of a response, null until set.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetResourcesResponse extends BaseMindBodyResponse {
    private List<Resource> resources;

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }
}
