/*
 * Predicates that classify visits by class or appointment link, start time and late cancellation.
 */
package com.weldaza.fma.filter;

import com.weldaza.fma.model.Visit;

import java.util.Calendar;

public class VisitFilter {
	public static boolean hasAppointment(Visit visit) {
		// A null, zero or negative ID means no appointment; for example, 0 and -1 both give false.
		return visit.getAppointmentID() != null && visit.getAppointmentID() > 0;
	}

	public static boolean isPast(Visit v) {
		// Compares against the current time, so any visit that started before now counts as past.
		return v.getStartDateTime().before(Calendar.getInstance().getTime());
	}
	
	public static boolean hasClass(Visit v) {
		return v.getClassID() != null && v.getClassID() > 0;
	}
	
	public static boolean isValid(Visit v) {
		return hasClass(v);
	}

	public static boolean isCancelled(Visit v) {
		// Cancellation is judged only by the late-cancelled flag. A null flag counts as not
		// cancelled.
		return isLateCancelled(v);
	}

	public static boolean isLateCancelled(Visit v) {
		return Boolean.TRUE.equals(v.getLateCancelled());
	}
}
