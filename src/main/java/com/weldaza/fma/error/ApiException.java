/*
 * Checked exception that can carry an error code and an error message alongside the usual detail
 * message and cause. getMessage falls back to the stored error message when no detail message was
 * given.
 */
package com.weldaza.fma.error;

public class ApiException extends Exception {

	private static final long serialVersionUID = -2186692551046219467L;

	private static final String NL = System.getProperty("line.separator");

	/**
	 * Both stay null unless the three- or four-argument constructor is used.
	 */
	private String errorCode;
	private String errorMessage;

	public ApiException() {
		super();
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String getMessage() {
		final String message = super.getMessage();
		// Return the parent exception's message, but if it was null,
		// return our errorMessage if it was set.
		return (message == null && errorMessage != null) ? errorMessage : message;
	}

	public ApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(String detailMessage, Throwable throwable, String errorCode, String errorMessage) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

    /**
     * Delegates with a null cause, so only the code and message are added.
     */
    public ApiException(String detailMessage, String errorCode, String errorMessage) {
        this(detailMessage, null, errorCode, errorMessage);
	}
}
