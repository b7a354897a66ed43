/*
 * Adds nothing to PKVGenericResponse except its own serialVersionUID, giving the add-client call
 * its own response type.
 */
package com.weldaza.fma.model;

public class PKVAddClientResponse extends PKVGenericResponse {
    private static final long serialVersionUID = -6022722424606151880L;
}
