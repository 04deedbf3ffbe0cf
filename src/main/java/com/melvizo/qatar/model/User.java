/*
 * Gathers every field that the member requests use, from sign-up through profile to contact-us.
 * Each request fills its own subset and leaves the rest at null or 0. Several fields are
 * write-only here: appDeviceKey, confirmPassword, createdDate, loginDevice, mobileNumber, otp,
 * phoneNumber and storeId have setters but no getters. Every getter has a matching setter, and no
 * field is checked or derived from another.
 */
package com.melvizo.qatar.model;

/**
 * A member: sign-up, profile and contact-us requests all use it.
 */
public class User {
    private String appDeviceKey;
    private String confirmPassword;
    /**
     * An int, so a user whose country was never set reports 0 rather than an absent value.
     */
    private int countryId;
    private String createdDate;
    private String dateOfBirth;
    private String email;
    private String firstName;
    private String gender;
    private String lastName;
    private String loginDevice;
    private String message;
    private String mobileNumber;
    private String name;
    private String nationality;
    private String otp;
    /**
     * Held as entered, and password and confirmPassword are separate fields, so any check that
     * they match is left to the caller.
     */
    private String password;
    private String phoneNumber;
    /**
     * Defaults to 0 for requests other than contact-us, which do not set it.
     */
    private int queryTypeId;
    /** The store a contact-us message is about; left null, and so out of the JSON, elsewhere. */
    private Integer storeId;
    /**
     * An int, so an unset id reads 0, which is distinct from the -1 the session uses for signed
     * out.
     */
    private int userId;

    public int getCountryId() {
        return countryId;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPassword() {
        return password;
    }

    public int getQueryTypeId() {
        return queryTypeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setAppDeviceKey(String appDeviceKey) {
        this.appDeviceKey = appDeviceKey;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLoginDevice(String loginDevice) {
        this.loginDevice = loginDevice;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setQueryTypeId(int queryTypeId) {
        this.queryTypeId = queryTypeId;
    }

    /**
     * Takes a boxed Integer, so passing null clears the store, which no int setter here can do.
     */
    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
