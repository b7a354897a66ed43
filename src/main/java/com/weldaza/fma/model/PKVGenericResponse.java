/*
 * Wraps a status string and a list of error codes returned by a service call. isSuccess and
 * isFailure compare the lower-cased status, so "SUCCESS" and "Success" both count. A null status
 * or any other text makes both return false.
 */
package com.weldaza.fma.model;

import java.io.Serializable;
import java.util.List;

public class PKVGenericResponse implements Serializable {

    private static final long serialVersionUID = 1344679150468735590L;

    private String status;

    private List<PKVErrorCode> errors;

    private static final String SUCCESS = "success";

    private static final String FAILURE = "failure";

    public List<PKVErrorCode> getErrors() {
        return errors;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFailure() {
        // Maps a null status to an empty string so the check does not throw. For example,
        // "FAILURE" becomes "failure" and gives true, while "pending" gives false here and in
        // isSuccess.
        return FAILURE.equals(status != null ? status.toLowerCase() : "");
    }

    public boolean isSuccess() {
        return SUCCESS.equals(status != null ? status.toLowerCase() : "");
    }

    public void setErrors(List<PKVErrorCode> errors) {
        this.errors = errors;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PKVAddClientResponse[status=" + status + ", errors=" + errors + "]";
    }

}
