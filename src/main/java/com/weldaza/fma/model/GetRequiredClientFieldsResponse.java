/*
 * Carries a list of required client field names as strings, alongside the inherited status,
 * message and paging fields. The list is stored and returned exactly as given.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetRequiredClientFieldsResponse extends BaseMindBodyResponse {
	private List<String> requiredClientFields;

	/**
	 * Returns null until setRequiredClientFields has been called.
	 */
	public List<String> getRequiredClientFields() {
		return requiredClientFields;
	}
	public void setRequiredClientFields(List<String> requiredClientFields) {
		this.requiredClientFields = requiredClientFields;
	}
	@Override
	public String toString() {
		return "GetRequiredClientFieldsResponse [requiredClientFields="
				+ requiredClientFields + ", getStatus()=" + getStatus()
				+ ", getMessage()=" + getMessage() + ", getXmlDetail()="
				+ getXmlDetail() + ", getResultCount()=" + getResultCount()
				+ ", getCurrentPageIndex()=" + getCurrentPageIndex()
				+ ", getTotalPageCount()=" + getTotalPageCount() + "]";
	}
}
