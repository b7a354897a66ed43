/*
 * Holds a voucher-list reply: a status string and the expanded list of PKVVoucher items.
 */
package com.weldaza.fma.model;

import java.io.Serializable;
import java.util.List;

public class PKVGetVouchersResponse implements Serializable {
    private static final long serialVersionUID = -3310862526785616254L;

    private static final String SUCCESS = "SUCCESS";

    private String status;
    private List<PKVVoucher> expanded;

    public List<PKVVoucher> getExpanded() {
        return expanded;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        // Upper-cases the status before comparing, so "success" and "Success" both count; a null
        // status gives false.
        return (status != null && SUCCESS.equals(status.toUpperCase()));
    }

    public void setExpanded(List<PKVVoucher> expanded) {
        this.expanded = expanded;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints status and the full voucher list.
        return "GetVouchersResponse[status=" + status + ", expanded=" + expanded + "]";
    }
}
