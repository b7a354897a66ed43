/*
 * Builds Android share intents for a class, a class schedule or a schedule item, formatting a
 * name, a duration in minutes and a start date and time into plain text, plus an image share that
 * writes a drawable to a cached PNG. Each text builder ends in createShareIntent, which also
 * copies the text to the clipboard, shows a toast and records a "Share" analytics event while
 * building the intent. The image builder returns a chooser and drops back to a plain-text share
 * when writing the file fails.
 */
package com.weldaza.fma.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableKt;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.foylife.R;
import com.galrelor.domain.ClassTypeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import logging.core.Log;

public class ShareIntents {

    public static Intent shareClassIntent(final Activity context, PreferenceStore preferenceStore, final ClassTypeObject classSchedule) {
        // The name is parsed as HTML and turned back into a string, so tags and entities become
        // plain characters in the shared text.
        String className = Html.fromHtml(classSchedule.getName()).toString();

        String classDuration;
        String classStartDate;

        if (classSchedule.isClassTimeTBD()) {
            classDuration = context.getString(R.string.enrollment_time_tbd);
            // The TBD text fills both the duration and start-date slots, so share_text still
            // receives all three arguments.
            classStartDate = classDuration;
        } else {
            // Minutes come from the millisecond difference, so 10:00 to 11:30 gives 5,400,000 /
            // 60000 = 90, and integer division drops any leftover seconds.
            classDuration = context.getString(R.string.class_duration_min,
                    (classSchedule.getEndDate().getTime() - classSchedule.getStartDate().getTime()) / 60000L);

            classStartDate = DateFormat.format("EEE MMM dd, yyyy h:mm a", classSchedule.getStartDate()).toString();
        }
        return createShareIntent(context,
                context.getString(R.string.share_text, className, classDuration, classStartDate));
    }

    public static Intent shareScheduleIntent(final Activity context, ClassSchedule schedule) {
        return createTimeRangeShareIntent(context,
                Html.fromHtml(schedule.getClassDescription().getName()).toString(),
                schedule.getStartDate(), schedule.getStartTime(), schedule.getEndTime());
    }

    public static Intent shareScheduleItemIntent(final Activity context, ScheduleItem scheduleItem) {
        return createTimeShareIntent(context, scheduleItem.getSessionType().getName(), scheduleItem.getStartDateTime(), scheduleItem.getEndDateTime());
    }

    private static Intent createTimeShareIntent(final Activity context, String className, Date startTime, Date endTime) {
        // The start time also serves as the date, so the shared day and clock time both come from
        // one Date.
        return createTimeRangeShareIntent(context, className, startTime, startTime, endTime);
    }

    private static Intent createTimeRangeShareIntent(Activity context, String className, Date date, Date startTime, Date endTime) {
        // A null start or end counts as 0 ms instead of throwing, but date is read directly, so it
        // must not be null.
        long startTimeMillis = startTime != null ? startTime.getTime() : 0L;
        long endTimeMillis = endTime != null ? endTime.getTime() : 0L;
        long scheduleDuration = (endTimeMillis - startTimeMillis) / 60000L;

        // The text reads as the name, a dash, the duration, then on a new line the day and date, a
        // comma and the start time on a 12-hour clock.
        return createShareIntent(context,
                String.format("%s - %s\n%s, %s", className,
                        context.getString(R.string.class_duration_min, scheduleDuration),
                        DateFormat.format("EEE MMM dd yyyy", date.getTime()).toString(),
                        DateFormat.format("h:mm a", startTimeMillis).toString()));
    }

    @SuppressLint("ServiceCast")
    public static Intent createShareIntent(Activity context, String textToShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

        // The clipboard copy and toast happen whenever the intent is built, even if the user later
        // dismisses the share sheet, and the clip has an empty label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = android.content.ClipData.newPlainText("", textToShare);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, R.string.share_text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
        // The event is recorded when the intent is created, not when a share completes.
        AnalyticsTracker.getInstance().trackEvent("Share");

        return sendIntent;
    }

    public static Intent createImageShareIntent(Context context, String textToShare, Drawable imageDrawable) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);

        OutputStream stream = null;

        try {
            File imagePath = new File(context.getCacheDir() + File.separator + "shared-images");
            if (!imagePath.exists()) {
                imagePath.mkdir();
            }

            // createTempFile picks a new unique name on each call, so every share adds a file to
            // this folder.
            File newFile = File.createTempFile("image", ".png", imagePath);
            stream = new FileOutputStream(newFile);

            // The bitmap takes the drawable's intrinsic size, and PNG is lossless, so the quality
            // value of 100 has no effect.
            DrawableKt.toBitmap(imageDrawable, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);

            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile);
            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

            sendIntent.setType("image/png");
        } catch (IOException | SecurityException e) {
            Log.error("Caught exception when trying to share image");

            // On failure EXTRA_STREAM may be unset, so the type is reset to text and only the text
            // is shared.
            sendIntent.setType("text/plain");
        } finally {
            // The stream is null if the failure came before it was opened; otherwise it is closed
            // here whether or not compression succeeded.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.error("Failed to close output stream");
                }
            }
        }

        // The chooser has no title, so the system shows its default share sheet.
        return Intent.createChooser(sendIntent, null);
    }
}
