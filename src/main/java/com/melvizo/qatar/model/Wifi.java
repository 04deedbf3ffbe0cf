/*
 * Holds a Wi-Fi user name and password as plain Strings, each with a getter and setter and no
 * checks on either.
 */
package com.melvizo.qatar.model;

/**
 * Credentials of the store Wi-Fi.
 */
public class Wifi {
    private String password;
    private String userName;

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
