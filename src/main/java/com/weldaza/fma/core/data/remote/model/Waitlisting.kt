package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class Waitlisting(@SerializedName("WaitlistId") var id:Int,
                       @SerializedName("WaitlistPosition") var position:Int)
