/*
 * Header view that shows a location, an item name, a staff line and a date/time summary for an
 * appointment, a class, or a class enrollment. Inflation can be deferred through a boolean
 * styleable attribute: while deferred, the child layout and its four TextViews do not exist until
 * inflate() is called. Each initWith method checks that flag first and then fills the same four
 * views, building the date/time line as a time range or a TBD string, then " | " and the
 * upper-cased day.
 */
package com.weldaza.fma.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldaza.fma.Application;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.foylife.R;
import com.galrelor.domain.ClassTypeObject;

import shared.common.core.util.time.DateFormatter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookAndBuyHeader extends FrameLayout {

    private TextView locationNameView;
    private TextView itemNameView;
    private TextView staffNameView;
    private TextView itemDateTimeView;

    /**
     * True while the child layout is not yet inflated; the four TextView fields stay null until it
     * becomes false.
     */
    private boolean isLazyInflate = false;


    public BookAndBuyHeader(Context context) {
        super(context);
        // No attributes means no lazy flag, so this constructor always inflates right away.
        init(null);
    }

    public BookAndBuyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BookAndBuyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BookAndBuyHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void inflateView() {
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_book_and_buy_header, BookAndBuyHeader.this, true);

        locationNameView = (TextView) findViewById(R.id.text_location_name);
        itemNameView = (TextView) findViewById(R.id.text_item_name);
        staffNameView = (TextView) findViewById(R.id.text_staff_name);
        itemDateTimeView = (TextView) findViewById(R.id.text_item_datetime);
    }

    private void init(AttributeSet attrs) {
        isLazyInflate = isLazyInflate(attrs);
        if (!isLazyInflate) inflateView();
    }

    private boolean isLazyInflate(AttributeSet attrs) {
        boolean isLazyInflated = false;

        if (attrs == null) return isLazyInflated;

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.BookAndBuyHeader, 0, 0);

        try {
            // Index 0 is the first attribute of the BookAndBuyHeader styleable; it defaults to
            // false, so inflation is eager unless the attribute is set.
            isLazyInflated = array.getBoolean(0, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the value throws.
            array.recycle();
        }

        return isLazyInflated;
    }

    public void inflate() {
        // A second call does nothing, so the layout is never added to this view twice.
        if (inflated()) return;
        isLazyInflate = false;
        inflateView();
    }

    public boolean inflated() {
        return !isLazyInflate;
    }

    public void initWithAppointment(@NonNull Appointment appointment)
        throws RuntimeException {
        final Context context = getContext();
        // Returns without changing anything when not inflated, whereas initWithClass throws in the
        // same case.
        if (isLazyInflate) {
            return;
        }
        GymSettings gymSettings = Application.requireInstance()
                                             .getCredentialsManager()
                                             .getGymSettings();
        DateFormat format = DateFormats.getShortTimeFormat();
        // A missing settings object or a null flag counts as false, so the end time is shown by
        // default.
        boolean hideAppointmentLength = (gymSettings != null && gymSettings.getHideAppointmentLength() != null)
                ? gymSettings.getHideAppointmentLength()
                : false;
        // There is no else branch, so with a null location the location text keeps whatever it
        // showed before.
        if (appointment.getLocation() != null) {
            locationNameView.setText(appointment.getLocation().getName());
        }

        if (appointment.getSessionType() != null) {
            itemNameView.setText(appointment.getSessionType().getName());
        } else {
            itemNameView.setText("");
        }

        if (appointment.getStaff() != null) {
            staffNameView.setText(context.getString(R.string.pos_item_header_staff_name, appointment.getStaff().getName()));
        } else {
            staffNameView.setText("");
        }

        Calendar startTimeCal = Calendar.getInstance();
        startTimeCal.setTime(appointment.getStartDateTime());
        Calendar endTimeCal = Calendar.getInstance();
        // The end time starts equal to the start time; with no session type it stays equal, and
        // only the start time is shown.
        endTimeCal.setTime(appointment.getStartDateTime());
        if (appointment.getSessionType() != null) {
            endTimeCal.add(Calendar.MINUTE, appointment.getSessionType().getDefaultTimeLength());
        }

        StringBuilder dateTimeBuilder = new StringBuilder();

        // A 9:00 start with a 60-minute default length gives "9:00 - 10:00"; a length of 0, a
        // missing session type, or the hide setting gives just "9:00".
        if (!startTimeCal.equals(endTimeCal) && !hideAppointmentLength) {
            dateTimeBuilder.append(format.format(startTimeCal.getTime()))
                           .append(" - ")
                           .append(format.format(endTimeCal.getTime()));
        } else {
            dateTimeBuilder.append(format.format(startTimeCal.getTime()));
        }

        dateTimeBuilder.append(" | ")
                       .append(DateFormatter.dayFormatter.format(startTimeCal).toUpperCase());

        itemDateTimeView.setText(dateTimeBuilder.toString());
    }

    public void initWithClass(@NonNull ClassTypeObject classTypeObject)
            throws RuntimeException {

        final Context context = getContext();
        if (isLazyInflate) {
            // Unlike the other two initWith methods, this one fails loudly if the view is still
            // lazy.
            throw new RuntimeException("View not inflated, did you call inflate()?");
        }

        if (classTypeObject.getLocation() != null) {
            locationNameView.setText(classTypeObject.getLocation().getStudioName());
        }

        itemNameView.setText(classTypeObject.getName());

        if (classTypeObject.getStaff() != null) {
            staffNameView.setText(context.getString(R.string.pos_item_header_staff_name, classTypeObject.getStaff().toString()));
        } else {
            staffNameView.setText("");
        }

        Date startDate = classTypeObject.getStartDate();
        Date endDate = classTypeObject.getEndDate();

        StringBuilder dateTimeBuilder = new StringBuilder();
        // When the start and end dates are equal, the TBD string replaces the time range.
        if (!startDate.equals(endDate)) {
            dateTimeBuilder.append(classTypeObject.getShortStartTime(context) + " - " + classTypeObject.getShortEndTime(context));
        } else {
            dateTimeBuilder.append(context.getString(R.string.enrollment_time_tbd));
        }

        dateTimeBuilder.append(" | ")
                .append(DateFormatter.dayFormatter.format(startDate).toUpperCase());

        itemDateTimeView.setText(dateTimeBuilder.toString());
    }

    public void initWithEnrollment(@NonNull ClassSchedule enrollment) throws RuntimeException {
        DateFormat format = DateFormats.getShortTimeFormat();

        final Context context = getContext();
        if (isLazyInflate) {
            return;
        }

        if (enrollment.getLocation() != null) {
            locationNameView.setText(enrollment.getLocation().getName());
        }

        if (enrollment.getClassDescription() != null) {
            itemNameView.setText(enrollment.getClassDescription().getName());
        } else {
            itemNameView.setText("");
        }

        if (enrollment.getStaff() != null) {
            staffNameView.setText(context.getString(R.string.pos_item_header_staff_name, enrollment.getStaff().getName()));
        } else {
            staffNameView.setText("");
        }

        Date startTime = enrollment.getStartTime();
        Date endTime = enrollment.getEndTime();

        Date startDate = enrollment.getStartDate();
        Date endDate = enrollment.getEndDate();

        StringBuilder dateTimeBuilder = new StringBuilder();
        // A null start time, or a start time equal to the end time, shows the TBD string instead
        // of a range.
        if ((startTime == null) || startTime.equals(endTime)) {
            dateTimeBuilder.append(context.getString(R.string.enrollment_time_tbd));
        } else {
            dateTimeBuilder.append(format.format(startTime))
                           .append(" - ")
                           .append(format.format(endTime));
        }

        dateTimeBuilder.append(" | ")
                       .append(DateFormatter.dayFormatter.format(startDate).toUpperCase());

        // A multi-day enrollment appends " - " and the upper-cased end day after the start day; a
        // single-day enrollment shows only the start day.
        if (!startDate.equals(endDate)) {
            dateTimeBuilder.append(" - ")
                           .append(DateFormatter.dayFormatter.format(endDate).toUpperCase());
        }

        itemDateTimeView.setText(dateTimeBuilder.toString());

    }
}
