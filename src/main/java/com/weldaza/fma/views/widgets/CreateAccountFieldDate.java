/*
 * Date field shown as a TextView that opens a full date picker through a DialogHelper when it is
 * tapped. The picked date is kept as the next default, reported as yyyy-MM-dd in the US locale,
 * and displayed in the device's short date format. setDialogHelper must be called before the first
 * tap, because getDialogHelper throws otherwise. updateDialogListener attaches a fresh listener to
 * a date dialog the helper already holds, so a picker shown earlier still reports to this field.
 */
package com.weldaza.fma.views.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.views.fragments.dialogs.DatePickerFragment;
import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateAccountFieldDate extends CreateAccountFieldView<TextView> {	
	private DialogHelper dialogHelper;
	private Calendar defaultDate = null;
	
	public CreateAccountFieldDate(Context context) {
	    super(context);
    }

	public CreateAccountFieldDate(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public CreateAccountFieldDate(Context context, AttributeSet attrs,
	        int defStyle) {
	    super(context, attrs, defStyle);
    }

	@Override
    protected TextView createWidget() {
        // Inflated with no parent, so the row's root layout params are not applied to the widget.
        return (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.create_account_date_row,null);
    }

	@Override
    protected void doSetupWidget() {
		widget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// defaultDate is null until a date is picked or setDefaultDate is called; the
				// month, year and day fields are all enabled.
				getDialogHelper().showDatePickerFull(
						R.string.create_account_birth_date_dialog_title,90,0,defaultDate,
						DatePickerFragment.MONTH_FIELD | DatePickerFragment.YEAR_FIELD | DatePickerFragment.DAY_FIELD,
						getDateListener());
			}
			
		});
    }
    
    protected  DatePickerDialog.OnDateSetListener getDateListener() {
		return new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
			        int monthOfYear, int dayOfMonth) {
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

				Calendar cal = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar expects, so year 1990, month 4, day 7 is
				// reported as "1990-05-07"; the time of day stays at now but is never formatted.
				cal.set(year, monthOfYear, dayOfMonth);
				// Stored so the picker reopens on the last chosen date.
				defaultDate = cal;
				onWidgetValueChanged(sdf.format(cal.getTime()));
				widget.setText(dateFormat.format(cal.getTime()));
			}
		};
	}
    
	public void updateDialogListener() {
		DialogFragment dialogFragment = getDialogHelper().getExpDateDialog();
		// Only a DatePickerFragment can take the listener; any other dialog, or none, is left
		// alone.
		if (dialogFragment != null && dialogFragment instanceof DatePickerFragment){
			((DatePickerFragment) dialogFragment).setOnDateSetListener(getDateListener());
		}
	}
	
	@Override
    protected void setWidgetHint(String hint) {
		widget.setHint(hint);
    }

	@Override
    public void setWidgetValue(String value) {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			// The value must be in yyyy-MM-dd form; a null or unparsable value is swallowed by the
			// catch and the displayed text stays unchanged. defaultDate is not updated here.
			Date date = sdf.parse(value);
			widget.setText(dateFormat.format(date));

		}catch (Exception e){

		}
    }
	
	public void setDefaultDate(Calendar date) {
		defaultDate = date;
	}

	public void setDialogHelper(DialogHelper helper) {
		dialogHelper = helper;
	}
	
	public DialogHelper getDialogHelper() {
		if (dialogHelper == null) {
			throw new IllegalStateException(
					"The DialogHelper is not set. This widget is not Usable");
		}
		return dialogHelper;
	}
}
