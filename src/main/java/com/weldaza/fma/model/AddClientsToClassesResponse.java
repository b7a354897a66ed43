/*
 * Wraps the result of adding clients to classes and turns the per-class failures it carries into
 * either one string resource or one merged text. Both getHumanizedMessageResource and
 * getMergedErrorMessages start from getClassesWithFailedAction. As a result, a response whose
 * isSuccess() is true yields no failed classes, the empty_message resource and an empty merged
 * string. convertMessageToStringResource is static, so a raw message can be mapped without a
 * response instance.
 */
package com.weldaza.fma.model;

import androidx.annotation.StringRes;

import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Response for AddClientsToClasses API call
 *
 */
public class AddClientsToClassesResponse extends BaseMindBodyResponse {

    /**
     * Null until setClasses is called; the filtering methods below treat null as having no
     * classes.
     */
    private List<ClassData> classes;

    public AddClientsToClassesResponse() {
    }

    /**
     * @return the classes
     */
    public List<ClassData> getClasses() {
        return classes;
    }

    public List<ClassData> getClassesWithFailedAction() {
        List<ClassData> classesWithFailures = new ArrayList<>();
        if (classes != null) {
            for (ClassData classData : classes) {
                // A class counts as failed only while the whole response is unsuccessful; the
                // per-class flag alone is not enough.
                if (classData.hasFailedAction() && !isSuccess()) {
                    classesWithFailures.add(classData);
                }
            }
        }
        return classesWithFailures;
    }

    public List<ClassData> getClassesWithNeedsPaymentError() {
        List<ClassData> classesWithFailures = new ArrayList<>();
        if (classes != null) {
            for (ClassData classData : classes) {
                // Unlike the failed-action filter, this ignores isSuccess(), so payment errors are
                // returned even on a successful response.
                if (classData.hasNeedsPaymentError()) {
                    classesWithFailures.add(classData);
                }
            }
        }
        return classesWithFailures;
    }

    @Override
    public int getHumanizedMessageResource() {
        List<ClassData> failedClasses = getClassesWithFailedAction();
        ClassData failedClass = failedClasses.size() > 0 ? failedClasses.get(0) : null;
        String firstError = null;

        // Only the first failed class is inspected, and its first client's first message is
        // preferred over the class's own messages; later failures never affect the resource.
        if (failedClass != null && failedClass.getClients() != null &&
                !failedClass.getClients().isEmpty() &&
                failedClass.getClients().get(0).getMessages() != null &&
                !failedClass.getClients().get(0).getMessages().isEmpty()) {
            // look for messages in ClassData.Client
            firstError = failedClass.getClients().get(0).getMessages().get(0);
        } else if (failedClass != null && failedClass.getMessages() != null &&
                failedClass.getMessages().size() > 0) {
            // look for messages in ClassData
            firstError = failedClass.getMessages().get(0);
        }
        return convertMessageToStringResource(firstError);
    }

    @StringRes
    public static int convertMessageToStringResource(String errorMessage) {
        if (errorMessage != null) {
            // DOTALL lets the trailing .* span line breaks, but the literal newline in the pattern
            // means a bare "Client is already booked at this time" with no newline after it does
            // not match.
            Pattern alreadyBookedPattern = Pattern
                    .compile("Client is already booked at this time\n.*", Pattern.DOTALL);
            Pattern noPaymentPattern = Pattern.compile("Client needs a service(.*)", Pattern.DOTALL);
            Pattern stripeNoPaymentPattern = Pattern
                    .compile("(.*)Client is outside scheduling window\\.(.*)", Pattern.DOTALL);
            // Checks run in order and the first hit wins. Pattern.matches must cover the whole
            // text, and without DOTALL its dots cannot cross line breaks, so "ClientID 5 has no
            // available payments for ClassID 9" followed by a newline fails this test.
            if (Pattern.matches("ClientID (.*) has no available payments for ClassID (.*)",
                    errorMessage) || noPaymentPattern.matcher(errorMessage).matches()) {
                return R.string.class_error_no_payment_options;
            } else if (stripeNoPaymentPattern.matcher(errorMessage).matches()) {
                return R.string.class_error_outside_schedule_window;
            } else if (Pattern
                    .matches("(.*) Class prereq ClassID: (.*) - Client does not meet the prereqs " +
                            "for this class.", errorMessage)) {
                return R.string.class_error_client_dont_meet_prereqs;
            } else if (Pattern.matches("(.*) in waitlist - Client is already in waitlist.",
                    errorMessage)) {
                return R.string.class_error_client_already_in_waitlist;
            } else if (Pattern.matches("Scheduling Hours conflict, could not book class",
                    errorMessage)) {
                return R.string.class_error_outside_schedule_window;
            } else if (alreadyBookedPattern.matcher(errorMessage).matches()) {
                return R.string.class_error_client_already_booked;
            }
        }
        // Null or unrecognised messages map to empty_message; this method never falls back to the
        // superclass resource.
        return R.string.empty_message;
    }

    public String getMergedErrorMessages() {
        StringBuilder messageString = new StringBuilder();
        // The short date style follows the default locale, so the prefix text differs from device
        // to device.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        List<ClassData> failedClasses = getClassesWithFailedAction();
        for (ClassData aClass : failedClasses) {
            // Each failed class adds "date: ", then its own messages, then its first client's
            // messages, with every message ended by a newline.
            if (aClass.getStartDateTime() != null) {
                String startDate = dateFormat.format(aClass.getStartDateTime());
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
        // Collapses doubled newlines left by messages that already end in one. The replace makes a
        // single pass, so "a\n\n\nb" becomes "a\n\nb".
        return messageString.toString().replace("\n\n", "\n");
    }

    /**
     * @param classes the classes to set
     */
    public void setClasses(List<ClassData> classes) {
        this.classes = classes;
    }

    @Override
    public String toString() {
        return "AddClientToClassResponse [classes=" + classes + ", getStatus()=" + getStatus()
                + ", getMessage()=" + getMessage() + ", getXmlDetail()=" + getXmlDetail()
                + ", getResultCount()=" + getResultCount() + ", getCurrentPageIndex()="
                + getCurrentPageIndex() + ", getTotalPageCount()=" + getTotalPageCount()
                + ", isSuccess()=" + isSuccess() + "]";
    }

}
