/*
 * Holds a loyalty card's barcode with the ids of its country, member type and user. memberTypeId
 * can be set but has no getter, so it is only written here.
 */
package com.melvizo.qatar.model;

/**
 * A member's loyalty card; the server fills in the barcode.
 */
public class LoyaltyCard {
    /**
     * Null until setBarCode, so callers that display it must handle a card whose barcode has not
     * been filled in yet.
     */
    private String barCode;
    private int countryId;
    private int memberTypeId;
    private int userId;

    public String getBarCode() {
        return barCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getUserId() {
        return userId;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setMemberTypeId(int memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
