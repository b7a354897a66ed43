/*
 * Checked exception with an optional detail message and no other state.
 */
package com.weldaza.fma.error;

public class ResponseException extends Exception {

    public ResponseException() {
        super();
    }

    public ResponseException(String s) {
        super(s);
    }
}
