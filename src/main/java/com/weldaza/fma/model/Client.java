/*
 * Holds one client's profile, address, phone, emergency-contact, login, card, balance and status
 * data as a mutable bean that can travel between Android components through a Parcel or through
 * Java serialization. Most getters return fields as stored; the balance and inactive getters
 * replace null with defaults. setClient overwrites every field from another instance through those
 * getters, so it inherits their defaults. writeToParcel and the Parcel constructor share one field
 * order, and nested Location and ClientCreditCard objects are written and read inside the same
 * parcel.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Client implements Serializable, Parcelable {

    /**
     * The four values the isAction methods compare against; the comparison is case-sensitive, so
     * "added" matches none of them.
     */
    protected static final String ACTION_NONE = "None";
    protected static final String ACTION_ADDED = "Added";
    protected static final String ACTION_UPDATED = "Updated";
    protected static final String ACTION_FAILED = "Failed";

    /**
     * Fixed serialization id; changing it makes ObjectInputStream reject previously serialized
     * Client objects with InvalidClassException.
     */
    private static final long serialVersionUID = 3469963375005611655L;

    private String id;
    private String firstName;
    private String middleName;
    private String lastName;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String email;
    private String gender;
    /**
     * The three phone fields start as empty strings rather than null, but their setters, setClient
     * and the Parcel constructor can still store null.
     */
    private String mobilePhone = "";
    private String homePhone = "";
    private String workPhone = "";
    private String emailOptIn;
    private String photoURL;
    private String referredBy;
    /**
     * Parceled as epoch milliseconds, with -1 standing for no birth date.
     */
    private Date birthDate;
    private Boolean liabilityRelease;
    private String emergencyContactInfoName;
    private String emergencyContactInfoRelationship;
    private String emergencyContactInfoPhone;
    private Location homeLocation;

    private String username;
    /**
     * The password is carried through the Parcel and through setClient, but toString leaves it
     * out.
     */
    private String password;

    private ClientCreditCard clientCreditCard;
    private Double accountBalance;
    private Boolean isProspect;
    private Boolean inactive;

    /**
     * action is expected to hold one of the ACTION_ constants; messages is kept as a list of
     * strings alongside it.
     */
    private String action;
    private ArrayList<String> messages;

    /**
     * Leaves every field null except the three phone strings, which are empty.
     */
    public Client() {}

    /**
     * Is an optional value. Will return 0 if not included in response
     */
    public Double getAccountBalance() {
        // The ternary unboxes the stored Double, so a null balance yields 0.0 and any stored value
        // comes back unchanged.
        return accountBalance == null ? 0 : accountBalance;
    }

    public String getAction() {
        return action;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getCity() {
        return city;
    }

    public ClientCreditCard getClientCreditCard() {
        return clientCreditCard;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailOptIn() {
        return emailOptIn;
    }

    public String getEmergencyContactInfoName() {
        return emergencyContactInfoName;
    }

    public String getEmergencyContactInfoPhone() {
        return emergencyContactInfoPhone;
    }

    public String getEmergencyContactInfoRelationship() {
        return emergencyContactInfoRelationship;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public Location getHomeLocation() {
        return homeLocation;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getId() {
        return id;
    }

    /**
     * Is an optional value. Will return false if not set
     */
    public Boolean getInactive() {
        // Null counts as false; only a stored Boolean.TRUE yields true.
        return inactive != null && inactive;
    }

    /**
     * Is an optional value. May return null if not set
     */
    public Boolean getIsProspect() {
        // Unlike getInactive, this passes null through, so callers must check it before unboxing.
        return isProspect;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getLiabilityRelease() {
        return liabilityRelease;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this Client.
     */
    public ArrayList<String> getMessages() {
        return messages;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPassword() {
        return password;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public String getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public boolean isActionAdded() {
        // The constant is the receiver of equals, so a null action returns false instead of
        // throwing; a Client whose action was never set reports false from all four checks,
        // isActionNone included.
        return ACTION_ADDED.equals(action);
    }

    public boolean isActionFailed() {
        return ACTION_FAILED.equals(action);
    }

    public boolean isActionNone() {
        return ACTION_NONE.equals(action);
    }

    public boolean isActionUpdated() {
        return ACTION_UPDATED.equals(action);
    }

    public void setAccountBalance(Double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The source must be non-null. Every field is replaced, even with null, and objects such as
     * the date, location, card and message list are shared by reference with the source rather
     * than duplicated.
     */
    public void setClient(Client client) {
        this.id = client.getId();
        this.firstName = client.getFirstName();
        this.middleName = client.getMiddleName();
        this.lastName = client.getLastName();
        this.addressLine1 = client.getAddressLine1();
        this.addressLine2 = client.getAddressLine2();
        this.city = client.getCity();
        this.state = client.getState();
        this.postalCode = client.getPostalCode();
        this.country = client.getCountry();
        this.email = client.getEmail();
        this.gender = client.getGender();
        this.mobilePhone = client.getMobilePhone();
        this.homePhone = client.getHomePhone();
        this.workPhone = client.getWorkPhone();
        this.emailOptIn = client.getEmailOptIn();
        this.photoURL = client.getPhotoURL();
        this.referredBy = client.getReferredBy();
        this.birthDate = client.getBirthDate();
        this.liabilityRelease = client.getLiabilityRelease();
        this.emergencyContactInfoName = client.getEmergencyContactInfoName();
        this.emergencyContactInfoRelationship = client.getEmergencyContactInfoRelationship();
        this.emergencyContactInfoPhone = client.getEmergencyContactInfoPhone();
        this.homeLocation = client.getHomeLocation();
        this.username = client.getUsername();
        this.password = client.getPassword();

        this.clientCreditCard = client.getClientCreditCard();
        // Goes through the defaulting getter, so a source with a null balance leaves this Client
        // holding 0.0 rather than null.
        this.accountBalance = client.getAccountBalance();
        // isProspect keeps null, while inactive on the next line turns null into false.
        this.isProspect = client.getIsProspect();
        this.inactive = client.getInactive();
        this.action = client.getAction();
        // Both Clients now hold the same list instance, so adding a message to one shows up in the
        // other.
        this.messages = client.getMessages();
    }

    public void setClientCreditCard(ClientCreditCard clientCreditCard) {
        this.clientCreditCard = clientCreditCard;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailOptIn(String emailOptIn) {
        this.emailOptIn = emailOptIn;
    }

    public void setEmergencyContactInfoName(String emergencyContactInfoName) {
        this.emergencyContactInfoName = emergencyContactInfoName;
    }

    public void setEmergencyContactInfoPhone(String emergencyContactInfoPhone) {
        this.emergencyContactInfoPhone = emergencyContactInfoPhone;
    }

    public void setEmergencyContactInfoRelationship(String emergencyContactInfoRelationship) {
        this.emergencyContactInfoRelationship = emergencyContactInfoRelationship;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHomeLocation(Location homeLocation) {
        this.homeLocation = homeLocation;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInactive(Boolean inactive) {
        this.inactive = inactive;
    }

    public void setIsProspect(Boolean isProspect) {
        this.isProspect = isProspect;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLiabilityRelease(Boolean liabilityRelease) {
        this.liabilityRelease = liabilityRelease;
    }

    public void setMessages(ArrayList<String> messages) {
        this.messages = messages;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    @Override
    public String toString() {
        // Reads raw fields, so a null balance prints as null here even though getAccountBalance
        // returns 0.0. referredBy, birthDate, liabilityRelease, username and password are not
        // included.
        return "Client [id=" + id + ", firstName=" + firstName + ", middleName=" + middleName + ", lastName=" + lastName + ", addressLine1=" + addressLine1 + ", addressLine2=" + addressLine2
                + ", city=" + city + ", state=" + state + ", postalCode=" + postalCode + ", country=" + country + ", email=" + email + ", gender=" + gender + ", mobilePhone=" + mobilePhone
                + ", homePhone=" + homePhone + ", workPhone=" + workPhone + ", emailOptIn=" + emailOptIn + ", photoURL=" + photoURL + ", isProspect=" + isProspect + ", EmergencyContactInfoName="
                + emergencyContactInfoName + ", EmergencyContactInfoRelationship=" + emergencyContactInfoRelationship + ", EmergencyContactInfoPhone=" + emergencyContactInfoPhone
                + ", AccountBalance=" + accountBalance + ", inactive=" + inactive + ", homeLocation=" + homeLocation + ", ClientCreditCard=" + clientCreditCard + ", Action=" + action + ", Messages="
                + messages + "]";
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the parcel format: the constructor below must read the same types
        // in the same order, or every later field is read from the wrong position.
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.addressLine1);
        dest.writeString(this.addressLine2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.homePhone);
        dest.writeString(this.workPhone);
        dest.writeString(this.emailOptIn);
        dest.writeString(this.photoURL);
        dest.writeString(this.referredBy);
        // A null date is written as -1 so the reader can tell it apart from a real timestamp.
        dest.writeLong(this.birthDate != null ? this.birthDate.getTime() : -1);
        // writeValue records a type tag that also covers null, so nullable Boolean and Double
        // fields come back as null rather than false or 0.
        dest.writeValue(this.liabilityRelease);
        dest.writeString(this.emergencyContactInfoName);
        dest.writeString(this.emergencyContactInfoRelationship);
        dest.writeString(this.emergencyContactInfoPhone);
        // writeParcelable writes the class name before the contents, and a null object reads back
        // as null.
        dest.writeParcelable(this.homeLocation, flags);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeParcelable(this.clientCreditCard, flags);
        dest.writeValue(this.accountBalance);
        dest.writeValue(this.isProspect);
        dest.writeValue(this.inactive);
        dest.writeString(this.action);
        // A null list is written as a length of -1, and createStringArrayList turns that back into
        // null.
        dest.writeStringList(this.messages);
    }

    /**
     * Called by CREATOR to rebuild a Client from a parcel produced by writeToParcel.
     */
    protected Client(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.addressLine1 = in.readString();
        this.addressLine2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postalCode = in.readString();
        this.country = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.mobilePhone = in.readString();
        this.homePhone = in.readString();
        this.workPhone = in.readString();
        this.emailOptIn = in.readString();
        this.photoURL = in.readString();
        this.referredBy = in.readString();
        long tmpBirthDate = in.readLong();
        // -1 becomes null again; any other value becomes a Date with that many milliseconds.
        this.birthDate = tmpBirthDate == -1 ? null : new Date(tmpBirthDate);
        this.liabilityRelease = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.emergencyContactInfoName = in.readString();
        this.emergencyContactInfoRelationship = in.readString();
        this.emergencyContactInfoPhone = in.readString();
        // The class loader passed here is used to find Location's CREATOR for the nested object.
        this.homeLocation = in.readParcelable(Location.class.getClassLoader());
        this.username = in.readString();
        this.password = in.readString();
        this.clientCreditCard = in.readParcelable(ClientCreditCard.class.getClassLoader());
        this.accountBalance = (Double) in.readValue(Double.class.getClassLoader());
        this.isProspect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.inactive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.action = in.readString();
        this.messages = in.createStringArrayList();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling; newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        public Client createFromParcel(Parcel source) {
            return new Client(source);
        }

        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
