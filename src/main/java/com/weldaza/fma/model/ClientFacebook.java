/*
 * Holds one client record's fields, filled through setters and read through getters, and converts
 * them into a Client through getMBOClient. It is Serializable, so instances can be written out and
 * read back with the fields it holds.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class ClientFacebook implements Serializable {

    /**
     * Fixed so the serialized form stays compatible: changing it makes instances serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = -7365060356121740267L;

    private String ClientID;
    private String Email;
    private String EmailName;
    private String FirstName;
    private String ID;
    private Boolean Inactive;
    private String LastName;
    private String UserName;

    /**
     * Leaves every field null until its setter is called.
     */
    public ClientFacebook() {}

    public String getClientID() {
        return ClientID;
    }

    public String getEmail() {
        return Email;
    }

    public String getEmailName() {
        return EmailName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getID() {
        return ID;
    }

    public Boolean getInactive() {
        return Inactive;
    }

    public String getLastName() {
        return LastName;
    }

    /**
     * Builds a Client from the fields of this Facebook client.
     */
    public Client getMBOClient() {
        // Each call builds a new Client, so later setter calls on this object don't change clients
        // already returned; ClientID and EmailName are not carried over.
        Client client = new Client();
        // The Client's id comes from ID, not from ClientID.
        client.setId(ID);
        client.setEmail(Email);
        client.setFirstName(FirstName);
        client.setLastName(LastName);
        client.setUsername(UserName);
        // Inactive is passed as it is, so it is still null if setInactive was never called.
        client.setInactive(Inactive);

        return client;
    }

    public String getUserName() {
        return UserName;
    }

    public void setClientID(String clientId) {
        ClientID = clientId;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEmailName(String emailName) {
        EmailName = emailName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setID(String id) {
        ID = id;
    }

    public void setInactive(Boolean inactive) {
        Inactive = inactive;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

}
