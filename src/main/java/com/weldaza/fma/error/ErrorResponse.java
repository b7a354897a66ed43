/*
 * Decodes a login error body whose Message field itself holds JSON with an error string, and sorts
 * that string into an ErrorCode. getErrorCode matches two exact codes and a lockout prefix, and
 * falls back to UNKNOWN. getLockoutDate may only be called once the code is USER_LOCKED_OUT, and
 * reads the lockout time from the same text.
 */
package com.weldaza.fma.error;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@Instrumented
public class ErrorResponse {
    @SerializedName("Message")
    private String message;

    private static class ErrorBody {
        @SerializedName("error")
        public String error;
    }

    /**
     * Parses the message a second time with Gson; a missing message, malformed JSON or a JSON null
     * all yield null.
     */
    @Nullable
    private String extractMessageText() {
        if (message == null) {
            return null;
        }
        ErrorBody errorBody;
        try {
            errorBody = GsonInstrumentation.fromJson(new Gson(), message, ErrorBody.class);
        } catch (JsonParseException e) {
            return null;
        }
        return errorBody == null ? null : errorBody.error;
    }

    public Date getLockoutDate() {
        if (getErrorCode() != ErrorCode.USER_LOCKED_OUT) {
            throw new IllegalStateException();
        }
        if (extractMessageText() == null) {
            return null;
        }
        // The lockout prefix spans six words, so a well-formed text splits into nine, with the
        // date, clock time and AM/PM marker at indices 6, 7 and 8; any other count yields null.
        String[] words = extractMessageText().split(" ");
        if (words.length != 9) {
            return null;
        }
        String dateString = words[6] + " " + words[7] + " " + words[8];
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd/yyyy h:mm:ss a", Locale.US);
        // The text is read as UTC, so the returned Date is an absolute instant.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    public ErrorCode getErrorCode() {
        String messageText = extractMessageText();
        if (messageText == null) {
            return ErrorCode.UNKNOWN;
        }
        if (messageText.equals("unauthorized_client")) {
            return ErrorCode.UNAUTHORIZED_CLIENT;
        }
        
        if (messageText.equals("invalid_grant")) {
            return ErrorCode.INVALID_GRANT;
        }

        if (messageText.startsWith("Current User is Locked out until ")) {
            return ErrorCode.USER_LOCKED_OUT;
        }
        return ErrorCode.UNKNOWN;
    }

    public enum ErrorCode {
        INVALID_GRANT,
        UNAUTHORIZED_CLIENT,
        USER_LOCKED_OUT,
        UNKNOWN
    }
}
