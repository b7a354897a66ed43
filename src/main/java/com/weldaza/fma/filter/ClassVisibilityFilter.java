/*
 * Decides whether a class should be hidden. It is hidden when inactive, when cancelled and flagged
 * to hide cancellations, or when its program's schedule type is Enrollment and enrollments are
 * hidden.
 */
package com.weldaza.fma.filter;

import com.weldaza.fma.model.ClassData;

public class ClassVisibilityFilter {
	public static boolean isHidden(ClassData item, boolean hideEnrollments) {
		boolean hideActive = !item.getActive();
		boolean hideCancel = item.getHideCancel() && item.getIsCanceled();

		// The null checks make a class with no description or program count as not an enrollment.
		boolean isEnrollment = item.getClassDescription() != null
				&& item.getClassDescription().getProgram() != null
				&& "Enrollment".equals(item.getClassDescription().getProgram().getScheduleType());
		boolean hideEnroll = isEnrollment && hideEnrollments;
		return hideActive || hideCancel || hideEnroll;
	}
}
