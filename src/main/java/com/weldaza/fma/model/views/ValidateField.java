/*
 * Checks one value of type T and reports whether it passes.
 */
package com.weldaza.fma.model.views;

public interface ValidateField<T> {
    boolean validate(T field);
}
