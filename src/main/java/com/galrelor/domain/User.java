/*
 * Holds a client's profile and sign-in fields as plain strings and flags, with the birthday kept
 * as text. UserHelper.userFromClient builds it with the long constructor. After construction only
 * password and country can be changed, and password has a setter but no getter.
 */
package com.galrelor.domain;

public class User {

    private int id;
    private String username;
    private String password;
    private String firstname;
    private String lastname;
    /**
     * Text rather than a Date; userFromClient writes it as MM/dd/yyyy in the US locale.
     */
    private String birthday;
    private String gender;
    private String city;
    private String state;
    private String mobilePhone;
    private String zip;
    private String country;
    private String address;
    private boolean isMarketingOptIn;
    private boolean isVerified;
    private boolean isExchangeUser;
    private String profileImageUrl;

    public User() {
    }

    /**
     * Parameters run id, username, password, first and last name, birthday, gender, city, state,
     * phone, zip, country, address, then marketing opt-in, verified and image URL; isExchangeUser
     * has no parameter and stays false for objects built here.
     */
    public User(int id, String username, String password, String firstname, String lastname, String birthday,
                String gender, String city, String state, String mobilePhone, String zip,
                String country, String address, boolean isMarketingOptIn, boolean isVerified, String profileImageUrl) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.firstname = firstname;
        this.lastname = lastname;
        this.birthday = birthday;
        this.gender = gender;
        this.city = city;
        this.state = state;
        this.mobilePhone = mobilePhone;
        this.zip = zip;
        this.country = country;
        this.address = address;
        this.isMarketingOptIn = isMarketingOptIn;
        this.isVerified = isVerified;
        this.profileImageUrl = profileImageUrl;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public boolean isMarketingOptIn() {
        return isMarketingOptIn;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public boolean isExchangeUser() {
        return isExchangeUser;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
