package com.weldaza.fma.model;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 
 * Response object for mindbody calls that return a list of enrollments.
 *
 */
public class GetEnrollmentsResponse extends BaseMindBodyResponse {
	private List<ClassSchedule> enrollments;

	
	/**
	 * Comparator for classSchedules.  It compares by start date and then start time.
	 *
	 * @return ClassSchedule comparator
	 */
	public static Comparator<ClassSchedule> getClassScheduleByDate() {
		return new Comparator<ClassSchedule>() {
			@Override
			public int compare(ClassSchedule lhs, ClassSchedule rhs) {
				Date lHsStartDate = lhs.getStartDate();
				Date rHsStartDate = rhs.getStartDate();
				Date lHsStartTime = lhs.getStartTime();
				Date rHsStartTime = rhs.getStartTime();
				
				// potential for null pointer exceptions here TODO?
				if (lHsStartDate == null && rHsStartDate == null) {
					return 0;
				} else if (lHsStartDate == null && rHsStartDate != null) {
					return 1;
				} else if (lHsStartDate != null && rHsStartDate == null) {
					return -1;
				}
				
				if (lHsStartDate.compareTo(rHsStartDate) == 0) {
					if (lHsStartTime == null) {
						return 1;
					}
					if (rHsStartTime  == null) {
						return -1;
					}
					return  lHsStartTime.compareTo(rHsStartTime);
				} else {
					return lHsStartDate.compareTo(rHsStartDate);
				}
					
			}
		};
	}

	


	
	/**
	 * Getter for enrollments
	 *
	 * @return list of ClassSchedules
	 */
	public List<ClassSchedule> getEnrollments() {
		return enrollments;
	}
	
	/**
	 * Setter for enrollments
	 *
	 * @param enrollments the enrollments to set
	 */
	public void setEnrollments(List<ClassSchedule> enrollments) {
		this.enrollments = enrollments;
	}

	
	@Override
	public String toString() {
		return "AddClientsToEnrollmentsResponse [enrollments=" + enrollments
				+ ", getStatus()=" + getStatus() + ", getMessage()="
				+ getMessage() + ", getXmlDetail()=" + getXmlDetail()
				+ ", getResultCount()=" + getResultCount()
				+ ", getCurrentPageIndex()=" + getCurrentPageIndex()
				+ ", getTotalPageCount()=" + getTotalPageCount()
				+ ", isSuccess()=" + isSuccess() + "]";
	}
	
}
