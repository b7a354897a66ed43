/*
 * Adds nothing to PKVGenericResponse except its own serialVersionUID, giving the redeem call its
 * own response type.
 */
package com.weldaza.fma.model;

public class PKVRedeemPointsResponse extends PKVGenericResponse {
    private static final long serialVersionUID = 4796526187716541006L;
}
