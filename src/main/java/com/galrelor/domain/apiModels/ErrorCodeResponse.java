/*
 * Public fields for an error code and a message, with no accessors.
 */
package com.galrelor.domain.apiModels;

public class ErrorCodeResponse {

    public int ErrorCode;
    public String Message;
}
