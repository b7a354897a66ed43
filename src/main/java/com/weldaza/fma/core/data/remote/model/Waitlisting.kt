/*
 * Holds a waitlist entry's id and position, read from the WaitlistId and WaitlistPosition keys.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class Waitlisting(@SerializedName("WaitlistId") var waitlistId:Int,
                       @SerializedName("WaitlistPosition") var waitlistPosition:Int)
