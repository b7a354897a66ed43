/*
 * Single-method callback that delivers one boolean result to its caller.
 */
package com.weldaza.fma.views.fragments.adapters;

public interface BooleanCallback {

    void onResult(boolean result);

}
