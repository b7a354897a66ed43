/*
 * Reports a class schedule as unavailable when its availability flag is false.
 */
package com.weldaza.fma.filter;

import com.weldaza.fma.model.ClassSchedule;

public class ScheduleAvailabilityFilter {
	public static boolean isUnavailable(ClassSchedule item) {
		return !item.getIsAvailable();
	}
}
