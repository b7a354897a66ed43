/*
 * Serves as the template for parsing a named result element. read opens on the tag given by
 * getResultName and fills the status, message and paging fields common to every response. It
 * offers each other child to parseChild, and skips the child when parseChild returns false.
 * Subclasses supply the result name, a fresh response object and their own child handling.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.BaseMindBodyResponse;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseResponseParser<T extends BaseMindBodyResponse> extends XmlBaseParser<T> {
	
	@Override
	public T read(XmlPullParser in) throws Exception {
		in.require(XmlPullParser.START_TAG, null, getResultName());
		// newResponse is called once per read, so each parse fills its own object.
		T response = newResponse();
		while (in.nextTag() == XmlPullParser.START_TAG) {
			String name = in.getName();
			if (name.equals("ErrorCode")) {
				String errCode = readText(in);
				response.setErrorCode(errCode);
			} else if (name.equals("Status")) {
				String statusMessage = readText(in);
				response.setStatus(statusMessage);
			} else if (name.equals("Message")) {
				String message = readText(in);
				response.setMessage(message);
			} else if (name.equals("XMLDetail")) {
				String xmlDetail = readText(in);
				response.setXmlDetail(xmlDetail);
			} else if (name.equals("ResultCount")) {
				String resultCount = readText(in);
				// Uses 0 when parseIntOrDefault cannot read the text, for example an empty
				// ResultCount.
				int resultCountParsed = parseIntOrDefault(resultCount, 0);
				response.setResultCount(resultCountParsed);
			} else if (name.equals("CurrentPageIndex")) {
				String currentPageIndex = readText(in);
				int currentPageIndexParsed = parseIntOrDefault(currentPageIndex, 0);
				response.setCurrentPageIndex(currentPageIndexParsed);
			} else if (name.equals("TotalPageCount")) {
				String totalPageCount = readText(in);
				int totalPageCountParsed = parseIntOrDefault(totalPageCount, 0);
				response.setTotalPageCount(totalPageCountParsed);
			} else if (!parseChild(name, response, in)) {
				skipElement(in);
			}
		}
		in.require(XmlPullParser.END_TAG, null, getResultName());
		return response;
	}
	
	/**
	 * Must consume the whole child and return true when it recognises the name. Returning false
	 * makes read skip the element.
	 */
	protected abstract boolean parseChild(String name, T response, XmlPullParser in) throws Exception;
	
	protected abstract T newResponse();
	
	/**
	 * Names both the start and the end tag that read requires.
	 */
	public abstract String getResultName();
}
