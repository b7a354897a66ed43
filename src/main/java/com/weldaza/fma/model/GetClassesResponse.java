/*
 * Holds a list of classes and turns a server message about cancelling a class into an Android
 * string resource. getHumanizedMessageResource takes its text from the first class, preferring the
 * first client's first message over the class's own messages. It uses the response-level message
 * only when the class list is null or empty. Two regex patterns then map known cancellation
 * refusals to specific resources, and any other message is left to the parent class.
 */
package com.weldaza.fma.model;

import com.weldaza.foylife.R;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class GetClassesResponse extends BaseMindBodyResponse {
	private List<ClassData> classes;
	
	/**
	 * Classes without a start time sort after classes that have one, and two such classes count as
	 * equal. There is no tie-breaker for equal start times.
	 */
	public static Comparator<ClassData> getClassDataComparatorByDate() {
		return new Comparator<ClassData>() {
			@Override
			public int compare(ClassData lhs, ClassData rhs) {
				// potential for null pointer exceptions here TODO?
				if (lhs.getStartDateTime() == null && rhs.getStartDateTime() == null) {
					return 0;
				} else if (lhs.getStartDateTime() == null && rhs.getStartDateTime() != null) {
					return 1;
				} else if (lhs.getStartDateTime() != null && rhs.getStartDateTime() == null) {
					return -1;
				}
				return lhs.getStartDateTime().compareTo(rhs.getStartDateTime()); 
			}
		};
	}

	public List<ClassData> getClasses() {
		return classes;
	}
	
	@Override
	public int getHumanizedMessageResource() {
		String message = getMessage();
		
		// Get the message if present in the response classes list.
		if (getClasses() != null && !getClasses().isEmpty()) {
			ClassData classData = getClasses().get(0);
			// Get the message for the client object if present.
			if (classData.getClients() != null && !classData.getClients().isEmpty()) {
				List<String> messages = classData.getClients().get(0).getMessages();
				// If the first client exists but has no messages, message becomes empty instead of
				// keeping the response-level text. An empty message matches neither pattern below.
				message = (messages != null && !messages.isEmpty()) ? messages.get(0) : "";
			}
			// If not get the message from the class data.
			else {
				List<String> messages = classData.getMessages();
				message = (messages != null && !messages.isEmpty()) ? messages.get(0) : "";
			}
		}
		
		// Pattern.matches requires the whole message to match, and the unescaped dots match any
		// character. The second pattern accepts any prefix, for example "Error: Cancellation is
		// outside allowed window.".
		if (Pattern.matches("User does not have permisions to cancel visits.", message)) {
			return R.string.class_cancel_not_allowed;  
     	} else if (Pattern.matches(".*Cancellation is outside allowed window.", message)) {
     		return R.string.class_late_cancel_warning_msg;
     	}
		return super.getHumanizedMessageResource();
	}

	public void setClasses(List<ClassData> classes) {
		this.classes = classes;
	}

	@Override
	public String toString() {
		return "GetClassesResponse [classes=" + classes + ", getStatus()="
				+ getStatus() + ", getMessage()=" + getMessage()
				+ ", getXmlDetail()=" + getXmlDetail() + ", getResultCount()="
				+ getResultCount() + ", getCurrentPageIndex()="
				+ getCurrentPageIndex() + ", getTotalPageCount()="
				+ getTotalPageCount() + "]";
	}
}
