/*
 * Turns a failed login request into an exception whose message is a user-facing string chosen from
 * the response body. buildErrorMessage starts from a generic network error text, parses the body
 * into ErrorResponse, and swaps in an invalid-login or locked-out text according to its ErrorCode.
 */
package com.weldaza.fma.error;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.foylife.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

@Instrumented
public class LoginErrorException extends ApiException {
    private static final long serialVersionUID = 8634271375681368602L;

    public LoginErrorException(VolleyError volleyError) {
        super(buildErrorMessage(volleyError));
    }

    private static String buildErrorMessage(VolleyError volleyError) {
        // Returned unchanged when there is no response, the body can't be parsed, or the code is
        // UNKNOWN, since the switch has no case for it.
        String errorMessage = Application.requireInstance().getString(R.string.network_operation_error);
        if (volleyError != null && volleyError.networkResponse != null) {
            ErrorResponse errorResponse = parseErrorBody(volleyError.networkResponse);
            if (errorResponse == null) {
                return errorMessage;
            }
            switch (errorResponse.getErrorCode()) {
                case INVALID_GRANT:
                case UNAUTHORIZED_CLIENT: {
                    errorMessage = Application.requireInstance().getString(R.string.dialog_invalid_login_message);
                    break;
                }
                case USER_LOCKED_OUT: {
                    String formattedLockoutDate = formatLockoutDate(errorResponse);
                    // The locked-out string takes the formatted date as its argument, and that
                    // argument is empty when the date can't be read.
                    errorMessage = Application.requireInstance().getString(R.string.dialog_invalid_login_locked_out_message, formattedLockoutDate);
                    break;
                }
            }
        }

        return errorMessage;
    }

    @Nullable
    private static ErrorResponse parseErrorBody(NetworkResponse networkResponse) {
        // An empty or missing body skips parsing; new String decodes the bytes with the platform
        // default charset.
        if (networkResponse != null && networkResponse.data != null && networkResponse.data.length != 0 ) {
            try {
                return GsonInstrumentation.fromJson(new Gson(), new String(networkResponse.data), ErrorResponse.class);
            } catch (JsonParseException e) {
                return null;
            }
        }
        return null;
    }

    public static String formatLockoutDate(ErrorResponse errorResponse) {
        Date lockoutDate = errorResponse.getLockoutDate();
        if (lockoutDate == null) {
            return "";
        }
        // Short date and time in the device locale and default time zone, converted from the UTC
        // instant parsed by ErrorResponse.
        DateFormat localFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
        return localFormat.format(lockoutDate);
    }
}
