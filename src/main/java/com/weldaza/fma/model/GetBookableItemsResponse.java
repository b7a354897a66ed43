/*
 * Carries a page of schedule items on top of the shared response fields and supplies comparators
 * for sorting them. The date comparator orders items by start time and passes ties to an optional
 * second comparator. The staff-name comparator defers to Staff's name comparator, and
 * getItemComparatorByDateThenStaffName chains the two.
 */
package com.weldaza.fma.model;

import java.util.Comparator;
import java.util.List;

public class GetBookableItemsResponse extends BaseMindBodyResponse {
	List<ScheduleItem> scheduleItems;
	
	/**
	 * Items with no start time sort after items that have one. If both items lack a start time, or
	 * their start times are equal, next decides the order, or they count as equal when next is
	 * null. Example: with start times null and 9:00, the 9:00 item comes first.
	 */
	public static Comparator<ScheduleItem> getItemComparatorByDate(final Comparator<ScheduleItem> next) {
		return new Comparator<ScheduleItem>() {
			@Override
			public int compare(ScheduleItem lhs, ScheduleItem rhs) {
				if (lhs.getStartDateTime() == null && rhs.getStartDateTime() == null) {
					return next != null ? next.compare(lhs, rhs) : 0;
				} else if (lhs.getStartDateTime() == null && rhs.getStartDateTime() != null) {
					return 1;
				} else if (lhs.getStartDateTime() != null && rhs.getStartDateTime() == null) {
					return -1;
				}
				int result = lhs.getStartDateTime().compareTo(rhs.getStartDateTime());
				if (result == 0 && next != null) {
					return next.compare(lhs, rhs);
				}
				
				return result;
			}
		};
	}
	
	public static Comparator<ScheduleItem> getItemComparatorByDateThenStaffName() {
		return getItemComparatorByDate(getItemComparatorByStaffName());
	}
	
	public static Comparator<ScheduleItem> getItemComparatorByStaffName() {
		return new Comparator<ScheduleItem>() {
			@Override
			public int compare(ScheduleItem lhs, ScheduleItem rhs) {
				// Null items sort after non-null ones. The staff values, which may be null, are
				// passed as they are to Staff.getComparatorByName.
				if (lhs == null && rhs == null) {
					return 0;
				}
				if (lhs == null) {
					return 1;
				}
				if (rhs == null) {
					return -1;
				}
				return Staff.getComparatorByName().compare(lhs.getStaff(), rhs.getStaff());
			}
		};
	}

	public List<ScheduleItem> getScheduleItems() {
		return scheduleItems;
	}

	public void setScheduleItems(List<ScheduleItem> scheduleItems) {
		this.scheduleItems = scheduleItems;
	}

	@Override
	public String toString() {
		return "GetPurchasesResponse [ScheduleItems=" + scheduleItems
				+ ", getStatus()=" + getStatus() + ", getMessage()="
				+ getMessage() + ", getXmlDetail()=" + getXmlDetail()
				+ ", getResultCount()=" + getResultCount()
				+ ", getCurrentPageIndex()=" + getCurrentPageIndex()
				+ ", getTotalPageCount()=" + getTotalPageCount() + "]";
	}
	
}
