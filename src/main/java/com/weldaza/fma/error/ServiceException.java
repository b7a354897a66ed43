/*
 * Checked exception with an optional detail message and no other state.
 */
package com.weldaza.fma.error;

public class ServiceException extends Exception {

    public ServiceException() {
        super();
    }

    public ServiceException(String s) {
        super(s);
    }
}
