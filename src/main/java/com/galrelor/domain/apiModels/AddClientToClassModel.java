/*
 * Request holder carrying one class id as a long.
 */
package com.galrelor.domain.apiModels;

public class AddClientToClassModel {

    private long classId;

    public AddClientToClassModel(long classId) {
        this.classId = classId;
    }
}
