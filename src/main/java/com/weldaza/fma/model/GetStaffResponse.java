/*
 * A response that carries a list of Staff members, next to whatever BaseMindBodyResponse holds,
 * through a getter and setter.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetStaffResponse extends BaseMindBodyResponse {
    private List<Staff> staffMembers;

    public List<Staff> getStaffMembers() {
        return staffMembers;
    }

    public void setStaffMembers(List<Staff> staffMembers) {
        this.staffMembers = staffMembers;
    }
}
