/*
 * Holds a points-call error's code and message, and maps the code string onto a small enum.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

/**
 * An error of a Perkville call: its code and a message for the user.
 */
public class PKVErrorCode implements Serializable {
    private static final long serialVersionUID = -2279306532417962519L;

    public enum PKVErrorCodes {PKVNotEnoughPointsError, PKVUnknownError}

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public PKVErrorCodes getCodeType() {
        // Compares the code against each constant's name with case-sensitive equals, so
        // "PKVNotEnoughPointsError" matches its constant but "pkvnotenoughpointserror" does not.
        for (PKVErrorCodes codeType : PKVErrorCodes.values()) {
            if (codeType.name().equals(code)) {
                return codeType;
            }
        }
        // A null code or any code without a matching name falls back to PKVUnknownError.
        return PKVErrorCodes.PKVUnknownError;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "PKVErrorCode [code=" + code + ", message=" + message + "]";
    }
}
