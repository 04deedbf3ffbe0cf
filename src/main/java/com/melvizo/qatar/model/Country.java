/*
 * Holds a country's numeric id and its Arabic and English names. Only the id has a setter, so the
 * names stay null unless filled by other means.
 */
package com.melvizo.qatar.model;

/**
 * A country with English and Arabic names.
 */
public class Country {
    private int countryId;
    private String countryNameArab;
    private String countryNameEng;

    public int getCountryId() {
        return countryId;
    }

    public String getCountryNameArab() {
        return countryNameArab;
    }

    public String getCountryNameEng() {
        return countryNameEng;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
