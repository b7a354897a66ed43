package com.weldaza.fma.views.widgets.calendarview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month calendar of the date picker dialogs.
 */
public class CalendarView extends android.widget.CalendarView {

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
