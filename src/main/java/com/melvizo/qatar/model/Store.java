/*
 * Holds a store's id, Arabic and English names and addresses, an image path, and its position.
 * Only latitude, longitude and the English name have setters.
 */
package com.melvizo.qatar.model;

/**
 * A store with names, addresses and coordinates as text.
 */
public class Store {
    private String addressArab;
    private String addressEng;
    private String imagePath;
    /**
     * Latitude and longitude are text, so map code must parse them, for example with
     * Double.parseDouble, and malformed text would throw NumberFormatException at that point.
     */
    private String latitude;
    private String longitude;
    /**
     * Has a getter but no setter, so it reads 0 on objects built only through the setters here.
     */
    private int storeId;
    private String storeNameArab;
    private String storeNameEng;

    public String getAddressArab() {
        return addressArab;
    }

    public String getAddressEng() {
        return addressEng;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreNameArab() {
        return storeNameArab;
    }

    public String getStoreNameEng() {
        return storeNameEng;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStoreNameEng(String storeNameEng) {
        this.storeNameEng = storeNameEng;
    }
}
