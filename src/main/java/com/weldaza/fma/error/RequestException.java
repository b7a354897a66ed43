/*
 * Checked exception with an optional detail message and no other state.
 */
package com.weldaza.fma.error;

public class RequestException extends Exception {

    public RequestException() {
        super();
    }

    public RequestException(String s) {
        super(s);
    }
}
