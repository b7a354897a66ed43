/*
 * Holds a balance reply made of an entity, a list of error codes, a list of link strings and a
 * status string. isFailure and isSuccess lowercase the status before comparing it, so "SUCCESS"
 * and "Success" both count as success. A null status, or any status other than these two words,
 * makes both checks return false.
 */
package com.weldaza.fma.model;

import java.io.Serializable;
import java.util.List;

public class GetBalanceResponse implements Serializable {
	private static final String FAILURE = "failure";
	private static final String SUCCESS = "success";
	private static final long serialVersionUID = 1344679150468735590L;
	private PKVEntity entity;
	private List<PKVErrorCode> errors;
	private List<String> links;
	private String status;

	public PKVEntity getEntity() {
		return entity;
	}

	public List<PKVErrorCode> getErrors() {
		return errors;
	}

	public List<String> getLinks() {
		return links;
	}

	public String getStatus() {
		return status;
	}

	public boolean isFailure() {
		// A null status is compared as an empty string, which matches neither constant, so the
		// check returns false instead of throwing.
		return FAILURE.equals(status != null ? status.toLowerCase() : "");
	}

	public boolean isSuccess() {
		return SUCCESS.equals(status != null ? status.toLowerCase() : "");
	}

	public void setEntity(PKVEntity entity) {
		this.entity = entity;
	}

	public void setErrors(List<PKVErrorCode> errors) {
		this.errors = errors;
	}

	public void setLinks(List<String> links) {
		this.links = links;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "GetBalanceResponse[status=" + status + ", links=" + links
				+ ", entity=" + entity + ", errors=" + errors + "]";
	}
}
