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

    public void setCountryNameArab(String countryNameArab) {
        this.countryNameArab = countryNameArab;
    }

    public void setCountryNameEng(String countryNameEng) {
        this.countryNameEng = countryNameEng;
    }
}
