/*
 * Stores a button name and two schedule URL strings, keeping each exactly as set with no
 * validation or defaults, so each getter returns null until its setter runs. GymInfo holds one
 * instance as its liveEdit field. The fixed serialVersionUID lets stored instances keep loading as
 * long as the fields stay compatible.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class GymLiveEdit implements Serializable {
	private static final long serialVersionUID = 468258143814701678L;
	
	private String buttonName;
	private String scheduleDirectURL;
	private String scheduleURL;
	
	public String getButtonName() { return buttonName; }
	
	public String getScheduleDirectURL() {
		return scheduleDirectURL;
	}
	
	public String getScheduleURL() {
		return scheduleURL;
	}
	
	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}
	
	public void setScheduleDirectURL(String scheduleDirectURL) {
		this.scheduleDirectURL = scheduleDirectURL;
	}
	
	public void setScheduleURL(String scheduleURL) {
		this.scheduleURL = scheduleURL;
	}
	
	/**
	 * Prints scheduleURL first, then scheduleDirectURL, then buttonName.
	 */
	@Override
	public String toString() {
		return "GymLiveEdit [scheduleURL=" + scheduleURL + ", scheduleDirectURL=" + scheduleDirectURL + ", buttonName=" + buttonName + "]";
	}
}
