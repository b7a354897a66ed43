/*
 * Wraps the result of adding clients to enrollments and maps the first failure to a string
 * resource, or merges all failure text into one string. An enrollment counts as failed from its
 * own flag alone, without checking isSuccess(). Any missing or unrecognised message falls back to
 * the superclass resource.
 */
package com.weldaza.fma.model;

import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AddClientsToEnrollmentsResponse extends BaseMindBodyResponse {

    /**
     * Null until setEnrollments is called; the filter below treats null as having no enrollments.
     */
    private List<ClassSchedule> enrollments;

    public AddClientsToEnrollmentsResponse() {

    }

    /**
     * @return the enrollments
     */
    public List<ClassSchedule> getEnrollments() {
        return enrollments;
    }

    public List<ClassSchedule> getClassesWithFailedAction() {
        List<ClassSchedule> classesWithFailures = new ArrayList<>();
        if (enrollments != null) {
            for (ClassSchedule classData : enrollments) {
                if (classData.hasFailedAction()) {
                    classesWithFailures.add(classData);
                }
            }
        }
        return classesWithFailures;
    }

    @Override
    public int getHumanizedMessageResource() {
        List<ClassSchedule> enrollmentsWithErrors = getClassesWithFailedAction();

        if (enrollmentsWithErrors != null && enrollmentsWithErrors.size() > 0) {
            ClassSchedule classSchedule = enrollmentsWithErrors.get(0);
            String errorString = null;
            // Only the first client's first message on the first failed enrollment is examined.
            // Messages on the enrollment itself are ignored here, though getMergedErrorMessages
            // includes them.
            if (classSchedule.getClients() != null && !classSchedule.getClients().isEmpty()) {
                Client client = classSchedule.getClients().get(0);
                if (client.getMessages() != null && !client.getMessages().isEmpty()) {
                    errorString = client.getMessages().get(0);
                }
            }

            if (errorString != null) {

                Pattern alreadyBookedPattern = Pattern
                        .compile("Client is already booked at this time\n.*", Pattern.DOTALL);
                // The first match wins. Most checks use Pattern.matches, which must cover the
                // whole message and cannot cross line breaks, except where a newline is written
                // into the pattern.
                if (Pattern
                        .matches("ClientID (.*) has no available payments for ClassID (.*)",
                                errorString)) {
                    return R.string.class_error_no_payment_options;
                } else if (Pattern.matches("ClassID: (.*) - Client is outside scheduling window.",
                        errorString) || Pattern.matches(
                        "Client is outside scheduling window.\n.*Client is outside scheduling window.\n.*",
                        errorString)) {
                    // Reached by a single line such as "ClassID: 12 - Client is outside scheduling
                    // window.", or by that sentence ending two consecutive lines; the unescaped
                    // dots match any character.
                    return R.string.class_error_outside_schedule_window;
                } else if (Pattern.compile("Client does not meet the prereqs for this class")
                        .matcher(errorString).find()) {
                    // The prereq check uses find, so the phrase counts anywhere in the message, on
                    // any line.
                    return R.string.class_error_client_dont_meet_prereqs;
                } else if (Pattern.matches("(.*) in waitlist - Client is already in waitlist.",
                        errorString)) {
                    return R.string.class_error_client_already_in_waitlist;
                } else if (Pattern
                        .matches(
                                "(.*)capacity has been reached.\n.* capacity has been reached.\n(.*)",
                                errorString)) {
                    // Matches when the first line ends with "capacity has been reached.", the
                    // second ends with " capacity has been reached.", and exactly one more line
                    // follows, which may be empty.
                    return R.string.class_event_full;
                } else if (alreadyBookedPattern.matcher(errorString).matches()) {
                    return R.string.class_error_client_already_booked;
                }
            }
        }

        // A failed enrollment with no client message, or with a message no pattern recognises,
        // ends here, as does having no failed enrollment.
        return super.getHumanizedMessageResource();
    }

    public String getMergedErrorMessages() {
        StringBuilder messageString = new StringBuilder();
        // The date prefix uses the default locale's short style.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        List<ClassSchedule> failedClasses = getClassesWithFailedAction();
        for (ClassSchedule aClass : failedClasses) {
            if (aClass.getStartDate() != null) {
                String startDate = dateFormat.format(aClass.getStartDate());
                messageString.append(startDate).append(": ");
            }

            if (aClass.getMessages() != null && aClass.getMessages().size() > 0) {
                for (String m : aClass.getMessages()) {
                    messageString.append(m).append("\n");
                }
            }
            if (aClass.getClients() != null && aClass.getClients().size() > 0
                    && aClass.getClients().get(0).getMessages() != null) {
                for (String m : aClass.getClients().get(0).getMessages()) {
                    messageString.append(m).append("\n");
                }
            }
        }

        // A single pass of replace halves runs of blank lines but does not remove them all;
        // "x\n\n\n" becomes "x\n\n".
        return messageString.toString().replace("\n\n", "\n");
    }

    /**
     * @param enrollments the enrollments to set
     */
    public void setEnrollments(List<ClassSchedule> enrollments) {
        this.enrollments = enrollments;
    }

    @Override
    public String toString() {
        return "AddClientsToEnrollmentsResponse [enrollments=" + enrollments + ", getStatus()="
                + getStatus() + ", getMessage()=" + getMessage() + ", getXmlDetail()="
                + getXmlDetail() + ", getResultCount()=" + getResultCount()
                + ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()="
                + getTotalPageCount() + ", isSuccess()=" + isSuccess() + "]";
    }

}
