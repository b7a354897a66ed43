/*
 * Holds an error code and message; only the code has a getter.
 */
package com.galrelor.android.api.sales.model;

public class MBApiErrorResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }
}
