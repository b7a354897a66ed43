/*
 * Holds one visit as Gson reads it from a response, with each field bound to the JSON key named in
 * its SerializedName annotation.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key missing from the JSON leaves that field
 * null. Dates and times stay raw strings, and both assistants and staff reuse RatingResponse.
 */
data class Visit(@SerializedName("AppointmentDetails") val appointmentDetails:AppointmentDetails?=null,
                 @SerializedName("Assistants") val assistants:List<RatingResponse>?=null,
                 @SerializedName("ClassVisitDetails") val classVisitDetails:ClassVisitDetails?=null,
                 @SerializedName("Date") val dateValue:String?=null,
                 @SerializedName("Description") val description:String?=null,
                 @SerializedName("EndTime") val endTimeValue:String?=null,
                 @SerializedName("Location") val location:LocationResponse?=null,
                 @SerializedName("MaskStaff") val maskStaff:Boolean?=null,
                 @SerializedName("Name") val name:String?=null,
                 @SerializedName("ProgramType") val programTypeValue:String?=null,
                 @SerializedName("SeriesUsed") val seriesUsed:String?=null,
                 @SerializedName("SiteVisitId") val siteVisitId:Long?=null,
                 @SerializedName("Staff") val staff:RatingResponse?=null,
                 @SerializedName("StartTime") val startTimeValue:String?=null,
                 @SerializedName("UserId") val userId:Long?=null)
