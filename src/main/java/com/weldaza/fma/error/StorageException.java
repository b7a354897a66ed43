/*
 * Checked exception with an optional detail message and no other state.
 */
package com.weldaza.fma.error;

public class StorageException extends Exception {

    public StorageException() {
        super();
    }

    public StorageException(String s) {
        super(s);
    }
}
