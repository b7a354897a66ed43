/*
 * Converts between the app's User and the Client model. clientFromUser reuses or creates a Client
 * and hands the filling to ClientHelper. userFromClient builds a new User from Client fields plus
 * values that only the current user holds.
 */
package com.galrelor.domain;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserHelper {

    public static Client clientFromUser(User user, Client client) {
        if (client == null) {
            client = new Client();
        }
        ClientHelper.updateClient(client, user);
        return client;
    }

    public static User userFromClient(Client client, User currentUser) {
        // client must be non-null; a null birth date stays null instead of being formatted.
        String birthday = client.getBirthDate() != null
                ? new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(client.getBirthDate()) : null;
        // The email wins; without one, the current user's username is kept.
        String username = client.getEmail() != null ? client.getEmail()
                : currentUser != null ? currentUser.getUsername() : null;
        // id, opt-in, verified and image URL come from currentUser, or fall back to 0, false,
        // false and null.
        return new User(currentUser != null ? currentUser.getId() : 0, username, client.getPassword(),
                client.getFirstName(), client.getLastName(), birthday, client.getGender(), client.getCity(),
                client.getState(), client.getMobilePhone(), client.getPostalCode(), client.getCountry(),
                client.getAddressLine1(), currentUser != null && currentUser.isMarketingOptIn(),
                currentUser != null && currentUser.isVerified(),
                currentUser != null ? currentUser.getProfileImageUrl() : null);
    }
}
