/*
 * Copies profile values from a User onto an existing Client, but only those that are non-empty.
 * Fields the User leaves empty, and every Client field it has no counterpart for, keep their
 * current values.
 */
package com.weldaza.fma.model;

import android.text.TextUtils;

import com.galrelor.domain.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

public class ClientHelper {
    /**
     * Both arguments must be non-null. TextUtils.isEmpty is true only for null or zero length, so
     * a value of spaces still overwrites. The User's username is written into the Client's email
     * field.
     */
    public static void updateClient(Client client, User user) {
        if (!TextUtils.isEmpty(user.getUsername())) {
            client.setEmail(user.getUsername());
        }
        if (!TextUtils.isEmpty(user.getFirstname())) {
            client.setFirstName(user.getFirstname());
        }
        if (!TextUtils.isEmpty(user.getLastname())) {
            client.setLastName(user.getLastname());
        }
        if (!TextUtils.isEmpty(user.getAddress())) {
            client.setAddressLine1(user.getAddress());
        }
        if (!TextUtils.isEmpty(user.getCity())) {
            client.setCity(user.getCity());
        }
        if (!TextUtils.isEmpty(user.getState())) {
            client.setState(user.getState());
        }
        if (!TextUtils.isEmpty(user.getZip())) {
            client.setPostalCode(user.getZip());
        }
        if (!TextUtils.isEmpty(user.getGender())) {
            client.setGender(user.getGender());
        }
        if (!TextUtils.isEmpty(user.getBirthday())) {
            // Expects a two-digit month, day and four-digit year separated by slashes.
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing. On a ParseException the error is logged and the existing birth date is
            // kept.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            try {
                client.setBirthDate(dateFormat.parse(user.getBirthday()));
            } catch (ParseException e) {
                Timber.e("Failed to parse birthdate");
            }
        }
        if (!TextUtils.isEmpty(user.getCountry())) {
            client.setCountry(user.getCountry());
        }
        if (!TextUtils.isEmpty(user.getMobilePhone())) {
            client.setMobilePhone(user.getMobilePhone());
        }
    }
}
