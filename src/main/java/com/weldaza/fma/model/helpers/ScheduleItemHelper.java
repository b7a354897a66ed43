package com.weldaza.fma.model.helpers;

import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.model.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ScheduleItemHelper {
    
    public static List<Time> getActiveSessionTimesForItem(Date startDate, Date endDate, List<Time> sessionTimes) {
        List<Time> activeTimes = new ArrayList<>();
        Calendar sessionTime = new GregorianCalendar();
        Calendar targetStartTime = new GregorianCalendar();
        Calendar targetEndTime = new GregorianCalendar();
        targetStartTime.setTime(startDate);
        targetEndTime.setTime(endDate);
        
        for (Time time : sessionTimes) {
            sessionTime.setTime(time.getDateTime());
            sessionTime.set(Calendar.YEAR, targetStartTime.get(Calendar.YEAR));
            sessionTime.set(Calendar.MONTH, targetStartTime.get(Calendar.MONTH));
            sessionTime.set(Calendar.DAY_OF_MONTH, targetStartTime.get(Calendar.DAY_OF_MONTH));
            if (sessionTime.compareTo(targetStartTime) >= 0 && sessionTime.compareTo(targetEndTime) <= 0) {
                Time newTime = new Time();
                newTime.setDateTime(sessionTime.getTime());
                activeTimes.add(newTime);
            }
        }
        
        return activeTimes;
    }
    
    public static boolean isActiveTime(List<Time> activeTimes, Date currentTime) {
        boolean found = false;
        for (Time activeTime : activeTimes) {
            if (activeTime.getDateTime().equals(currentTime)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static List<ScheduleItem> splitScheduleItemsByTimeLength(List<ScheduleItem> scheduleItems, List<Time> sessionTimes, boolean splitByTime) {
        List<ScheduleItem> updatedScheduleItems = new ArrayList<>();
        if (!(sessionTimes != null && sessionTimes.size() > 0))
            return updatedScheduleItems;

        for (ScheduleItem scheduleItem : scheduleItems) {
            Date bookableEndDateTime = scheduleItem.getBookableEndDateTime();
            List<Time> sessionTimesForItem = getActiveSessionTimesForItem(scheduleItem.getStartDateTime(), bookableEndDateTime, sessionTimes);
            if (sessionTimesForItem.size() > 0) {
                scheduleItem.setStartDateTime(sessionTimesForItem.get(0).getDateTime());
                if (splitByTime) {
                    // Determine how many time elements we need to make based on day, end date time, and time length
                    long startTime = scheduleItem.getStartDateTime().getTime(); // this may start at 9:20am for instance
                    long endTime = scheduleItem.getBookableEndDateTime().getTime();
                    while (startTime <= endTime) {
                        ScheduleItem newItem = scheduleItem.clone();
                        Date currentStartDateTime = new Date(startTime);
                        newItem.setStartDateTime(currentStartDateTime);
                        newItem.setEndDateTime(new Date(startTime + (scheduleItem.getSessionType().getDefaultTimeLength() * 60 * 1000)));
                        List<Time> activeSessionTimes;

                        // If the bookable end date time falls before the end date time of a fragmented schedule item, do the following...
                        if (bookableEndDateTime.before(newItem.getEndDateTime()))
                            activeSessionTimes = getActiveSessionTimesForItem(newItem.getStartDateTime(), bookableEndDateTime, sessionTimesForItem);
                        else
                            activeSessionTimes = getActiveSessionTimesForItem(newItem.getStartDateTime(), newItem.getEndDateTime(), sessionTimesForItem);

                        if (activeSessionTimes.size() > 0) {
                            Time firstActiveSessionTime = activeSessionTimes.get(0);
                            // If the current start date time is before the first start date time for the current daysValues's session times, set the new item's start date time to the first available start date time.
                            if (currentStartDateTime.before(firstActiveSessionTime.getDateTime())) {
                                long newStartDateTime = firstActiveSessionTime.getDateTime().getTime();
                                newItem.setStartDateTime(firstActiveSessionTime.getDateTime());
                                newItem.setEndDateTime(new Date(newStartDateTime + scheduleItem.getSessionType().getDefaultTimeLength() * 60 * 1000));
                                activeSessionTimes = getActiveSessionTimesForItem(newItem.getStartDateTime(), newItem.getEndDateTime(), sessionTimesForItem);
                            }

                            // There's only one distinct instance of time now, so set the bookable end date time accordingly
                            // We need to set the bookable end date time for all schedule items in either place.
                            Time lastSessionTime = activeSessionTimes.get(activeSessionTimes.size() - 1);
                            Date lastSessionTimeDate = lastSessionTime.getDateTime();
                            if (scheduleItem.getBookableEndDateTime().compareTo(lastSessionTimeDate) >= 0)
                                newItem.setBookableEndDateTime(lastSessionTimeDate);
                            else
                                newItem.setBookableEndDateTime(currentStartDateTime);
                            updatedScheduleItems.add(newItem);
                        }

                        // Don't create another schedule item if the current item's start time + time length is greater than the bookable end date time
                        startTime = newItem.getStartDateTime().getTime() + (scheduleItem.getSessionType().getDefaultTimeLength() * 60 * 1000);
                    }

                } else {
                    // Check to see if the last session times fall inside the item's bookable end date time. If not, modify so it does
                    Time lastTime = sessionTimesForItem.get(sessionTimesForItem.size() - 1);
                    Date lastTimeDate = lastTime.getDateTime();
                    if (scheduleItem.getBookableEndDateTime().after(lastTimeDate)) {
                        scheduleItem.setBookableEndDateTime(lastTimeDate);
                    }
                    scheduleItem.setEndDateTime(new Date((scheduleItem.getBookableEndDateTime().getTime() + (scheduleItem.getSessionType().getDefaultTimeLength() * 60 * 1000))));
                    updatedScheduleItems.add(scheduleItem);
                }
            }
        }
        return updatedScheduleItems;
    }
}
