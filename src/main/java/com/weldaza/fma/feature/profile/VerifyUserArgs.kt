/*
 * Holds the needsToolbar argument for the verify-user destination and rebuilds it from a
 * navigation Bundle; equality, hashing and toString depend only on that flag.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.navigation.NavArgs

class VerifyUserArgs(
    val needsToolbar: Boolean = false
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyUserArgs) return false
        return needsToolbar == other.needsToolbar
    }

    override fun hashCode(): Int {
        return if (needsToolbar) 1 else 0
    }

    override fun toString() = "VerifyUserFragmentArgs(needsToolbar=$needsToolbar)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerifyUserArgs {
            bundle.setClassLoader(VerifyUserArgs::class.java.classLoader)
            val needsToolbar: Boolean
            // containsKey tells a missing key apart from a stored false, so a bundle without the
            // key gives false, the same as the constructor default.
            if (bundle.containsKey("needsToolbar")) {
                needsToolbar = bundle.getBoolean("needsToolbar")
            } else {
                needsToolbar = false
            }
            return VerifyUserArgs(needsToolbar)
        }
    }
}
