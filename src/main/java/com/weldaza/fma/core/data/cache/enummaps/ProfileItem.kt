/*
 * Room type converters that store a Date as epoch milliseconds and read it back, passing null
 * through both ways.
 */
package com.weldaza.fma.core.data.cache.enummaps

import androidx.room.TypeConverter
import java.util.Date

object ProfileItem {
    class Converters {
        @TypeConverter
        fun toDate(millis: Long?): Date? = millis?.let { Date(it) }

        @TypeConverter
        fun fromDate(date: Date?): Long? = date?.time
    }
}
