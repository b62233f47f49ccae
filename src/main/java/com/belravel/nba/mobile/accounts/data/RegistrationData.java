/*
 * String map of a user's registration or profile fields, each stored under a fixed key such as
 * "EmailAddress" or "ZIP". It also works as SSOCredentials, reporting the authentication type it
 * was built with. AccountCredentials can wrap one through its registration constructor. Each
 * getter and setter pair is a thin wrapper over HashMap get and put on its key.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.util.HashMap;

/**
 * HashMap containing information concerning a user.  This is used when setting the account profile info or a user.
 *
 */
public class RegistrationData extends HashMap<String,String> implements SSOCredentials {

    /**
     * Set only by a constructor and never changed afterwards. The no-argument constructor sets
     * BELRAVEL.
     */
    private AuthenticationType mAuthType;
    /**
     * A no-argument instance is always treated as BELRAVEL registration.
     */
    public RegistrationData()
    {
        super();

        mAuthType = AuthenticationType.BELRAVEL;
    }
    @Override
    public AuthenticationType getAuthenticationType() {
        return mAuthType;
    }

    /**
     * No null check is made, so a null type is stored and returned as is.
     */
    public RegistrationData(AuthenticationType authType)
    {
        super();

        mAuthType = authType;
    }


    /**
     * Every getter returns null for a key that was never set, and the setters accept null values.
     */
    public String getEmail() {
        return get("EmailAddress");
    }
    public void setEmail(String mail) {
        put("EmailAddress", mail);
    }

    public String getConfirmEmail() {
        return get("ConfirmEmailAddress");
    }
    public void setConfirmEmail(String mail) {
        put("ConfirmEmailAddress", mail);
    }

    public String getPhoneNo() {
        return get("PhoneNumber");
    }
    public void setPhoneNo(String phoneNo) {
        put("PhoneNumber", phoneNo);
    }

    public String getFirst() {
        return get("FirstName");
    }
    public void setFirst(String firstName) {
        put("FirstName", firstName);
    }

    public String getLast() {
        return get("LastName");
    }
    public void setLast(String lastName) {
        put("LastName", lastName);
    }

    public String getPassword() {
        return get("Password");
    }
    /**
     * The password sits in the same map as the other fields, so anything that iterates or sends
     * the whole map carries it too.
     */
    public void setPassword(String pass) {
        put("Password", pass);
    }

    public String getDob() {
        return get("DOB");
    }
    public void setDob(String dob) {
        put("DOB", dob);
    }

    public String getGender() {
        return get("Gender");
    }
    public void setGender(String gender) {
        put("Gender", gender);
    }

    public String getAddress1() {
        return get("Address1");
    }
    public void setAddress1(String address1) {
        put("Address1", address1);
    }

    public String getAddress2() {
        return get("Address2");
    }
    public void setAddress2(String address2) {
        put("Address2", address2);
    }

    /**
     * State is the same field as subdivision 1: both use the "State" key, so setting one changes
     * the other.
     */
    public String getState() {
        return getAddressSubdivison1();
    }

    public void setState(String state) {
        setAddressSubdivision1(state);
    }

    /**
     * Subdivision 1 and 2 are separate fields, under the keys "State" and "State 2".
     */
    public String getAddressSubdivison1() {
        return get("State");
    }
    public void setAddressSubdivision1(String addressS1) {
        put("State", addressS1);
    }

    /**
     * Subdivision 2 has a key of its own, "State 2" (BelravelAccountManager.KEY_STATE2), beside
     * subdivision 1's State key.
     */
    public String getAddressSubdivison2() {
        return get("State 2");
    }
    public void setAddressSubdivision2(String addressS2) {
        put("State 2", addressS2);
    }

    public String getCity() {
        return get("City");
    }
    public void setCity(String city) {
        put("City", city);
    }

    /**
     * The postal code is stored under "ZIP" for every country.
     */
    public String getPostalCode() {
        return get("ZIP");
    }
    public void setPostalCode(String postCode) {
        put("ZIP", postCode);
    }

    /**
     * Country name and country code are separate entries; setting one does not fill in the other.
     */
    public String getCountryName() {
        return get("CountryName");
    }
    public void setCountryName(String countryName) {
        put("CountryName", countryName);
    }

    public String getCountryCode() {
        return get("CountryCode");
    }
    public void setCountryCode(String countryCode) {
        put("CountryCode", countryCode);
    }

}
