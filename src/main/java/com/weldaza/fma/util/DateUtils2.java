/*
 * Moves a Calendar to the start or end of its day, and writes bookings into the device calendar
 * through the CalendarContract provider or removes them from it. Classes and a single
 * ClassSchedule are first turned into Builder events. showEvents inserts each event into one
 * writable calendar, adds a reminder when the preference holds a whole number of minutes, and
 * reports the outcome in a dialog. deleteEvents matches events by title and start time, then calls
 * the listener directly, without showing a dialog.
 */
package com.weldaza.fma.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.galrelor.domain.ClassTypeObject;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.foylife.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Date arithmetic and the device calendar events of bookings.
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    /** Sets the time of day to midnight. */
    public static void truncateTime(Calendar calendar) {
        // Each field is set in place rather than the calendar being cleared, so the date and time
        // zone stay the same; for example, 14:35:20.123 becomes 00:00:00.000 on the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Same in-place change as truncateTime.
     */
    public static void clearTime(Calendar calendar) {
        truncateTime(calendar);
    }

    /** Sets the time of day to the last millisecond of the day. */
    public static void setToEndOfDay(Calendar calendar) {
        // Gives the last instant of the same date, so a range from truncateTime to this point
        // covers the whole day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /** A calendar event to add or remove. */
    public static class Builder {
        /**
         * Any field may stay null, but toValues needs start; showEvents checks start before it
         * calls toValues.
         */
        private String title;
        private String location;
        private Date start;
        private Date end;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setStart(Date start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(Date end) {
            this.end = end;
            return this;
        }

        /**
         * An absent end falls back to start, which gives a zero-length event, and the device's
         * current time zone is recorded; a null start throws a NullPointerException.
         */
        ContentValues toValues(long calendarId) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.DTSTART, start.getTime());
            values.put(CalendarContract.Events.DTEND, (end != null ? end : start).getTime());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            return values;
        }
    }

    public static void addClassesToCalendar(Activity activity, List<ClassTypeObject> classes, DialogInterface.OnClickListener listener) {
        showEvents(toEvents(classes), listener, activity);
    }

    /**
     * A missing class description or location leaves the title or location null instead of
     * failing; a null start date makes showEvents skip the event.
     */
    public static void addToCalendar(Activity activity, ClassSchedule schedule, DialogInterface.OnClickListener listener) {
        List<Builder> events = new ArrayList<>();
        events.add(new Builder().setTitle(schedule.getClassDescription() != null ? schedule.getClassDescription().getName() : null)
                .setStart(schedule.getStartDate()).setEnd(schedule.getEndDate())
                .setLocation(schedule.getLocation() != null ? schedule.getLocation().getName() : null));
        showEvents(events, listener, activity);
    }

    /**
     * Events are built the same way as in addClassesToCalendar, so the title and start must be
     * unchanged since adding for the delete to find them.
     */
    public static void removeClassesFromCalendar(Activity activity, List<ClassTypeObject> classes, DialogInterface.OnClickListener listener) {
        deleteEvents(toEvents(classes), activity, listener);
    }

    /**
     * Builds one event per class, in list order; the location name is null when the class has
     * none, and a null list throws.
     */
    private static List<Builder> toEvents(List<ClassTypeObject> classes) {
        List<Builder> events = new ArrayList<>();
        for (ClassTypeObject cls : classes) {
            events.add(new Builder().setTitle(cls.getName()).setStart(cls.getStartDate()).setEnd(cls.getEndDate())
                    .setLocation(cls.getLocation() != null ? cls.getLocation().getName() : null));
        }
        return events;
    }

    /**
     * Adds the events to the first calendar the user can write to, with the reminder chosen in the
     * settings, then tells the user.
     */
    public static void showEvents(List<Builder> events, DialogInterface.OnClickListener listener, Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        // Looked up once for all events; -1 means no writable calendar or a failed query, and
        // every event is then skipped.
        long calendarId = findWritableCalendar(resolver);
        // The reminder is stored as a string and used only when it is all digits, so "15" gives a
        // 15-minute alert while an empty or non-numeric value adds none.
        String reminder = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.preference_key_calendar_reminder), null);
        // Counts the inserted events; the dialog reports success when at least one was added, so
        // two inserted out of three still reads as success.
        int added = 0;
        for (Builder event : events) {
            if (calendarId < 0 || event.start == null) {
                continue;
            }
            // A null Uri means the provider did not create the row, so that event is not counted
            // and gets no reminder.
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event.toValues(calendarId));
            if (uri != null) {
                added++;
                if (!TextUtils.isEmpty(reminder) && TextUtils.isDigitsOnly(reminder)) {
                    ContentValues values = new ContentValues();
                    // Ties the reminder to the new event through the id at the end of its Uri.
                    values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
                    values.put(CalendarContract.Reminders.MINUTES, Integer.parseInt(reminder));
                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    resolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
                }
            }
        }
        // With no calendar found or no event inserted, the error title and the
        // calendar-unavailable message are shown; the listener is handed to the dialog.
        new DialogHelper(activity).showDialogWithButtons(activity.getString(added > 0 ? R.string.dialog_success_title : R.string.dialog_error_title),
                activity.getString(added > 0 ? R.string.b3_calendar_events_added : R.string.b3_calendar_not_available), null, listener);
    }

    /** Removes the events with the same title and start time, then calls the listener. */
    public static void deleteEvents(List<Builder> events, Activity activity, DialogInterface.OnClickListener listener) {
        ContentResolver resolver = activity.getContentResolver();
        for (Builder event : events) {
            // An event without a start cannot be matched, so it is skipped.
            if (event.start == null) {
                continue;
            }
            // A failed delete is logged, and the loop carries on with the next event.
            try {
                // Removes every event, in any calendar the provider exposes, whose title and start
                // millis both match.
                resolver.delete(CalendarContract.Events.CONTENT_URI,
                        CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                        new String[]{event.title, String.valueOf(event.start.getTime())});
            } catch (RuntimeException e) {
                Timber.e(e, "Could not remove calendar event");
            }
        }
        // Called once after all deletions, as if the positive button had been pressed, with a null
        // dialog; a null listener throws here.
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    private static long findWritableCalendar(ContentResolver resolver) {
        // Only visible calendars with contributor access or higher qualify, primary calendars are
        // sorted first, and the id of the first row is taken.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR
                        + " AND " + CalendarContract.Calendars.VISIBLE + "=1", null, CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            // A null or empty cursor yields -1; try-with-resources closes the cursor on both
            // paths.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (RuntimeException e) {
            // Any runtime failure of the query is logged and treated as having no calendar.
            Timber.e(e, "Could not read the calendars");
            return -1;
        }
    }
}
