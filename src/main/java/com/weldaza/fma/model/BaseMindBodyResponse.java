/*
 * Holds the status, error and paging fields shared by MindBody API responses as a mutable bean
 * that subclasses extend. Callers test isSuccess against the status string, read the page
 * counters, and can ask for a humanized message resource id, which is R.string.empty_message
 * unless a subclass overrides it.
 */
package com.weldaza.fma.model;

import com.weldaza.foylife.R;

public class BaseMindBodyResponse {
    public static final String STATUS_SUCCESS = "Success";

    /**
     * Named values for xmlDetail; nothing in this class checks xmlDetail against them.
     */
    public static final String XML_DETAIL_BARE = "Bare";
    public static final String XML_DETAIL_BASIC = "Basic";
    public static final String XML_DETAIL_FULL = "Full";

    private int currentPageIndex;
    private String errorCode;
    private String message;

    private int resultCount;

    private String status;

    private int totalPageCount;

    private String xmlDetail;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getResultCount() {
        return resultCount;
    }

    public String getStatus() {
        return status;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public String getXmlDetail() {
        return xmlDetail;
    }

    public boolean isSuccess() {
        // Calling equalsIgnoreCase on the constant means a null status gives false instead of
        // throwing, and "SUCCESS" or "success" both count as success.
        return STATUS_SUCCESS.equalsIgnoreCase(status);
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public void setXmlDetail(String xmlDetail) {
        this.xmlDetail = xmlDetail;
    }

    /**
     * Override this method if you can expect the backend to provide humanized error messages.
     * 
     * @return string resource id of the humanized message
     */
    public int getHumanizedMessageResource() {
        // Returned for every response whose subclass does not override this method.
        return R.string.empty_message;
    }
}
