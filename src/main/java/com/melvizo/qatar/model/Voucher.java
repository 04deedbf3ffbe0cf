/*
 * Holds a voucher's image path and its Arabic and English descriptions, with getters only, so
 * nothing here writes them.
 */
package com.melvizo.qatar.model;

/**
 * A voucher offer with English and Arabic descriptions.
 */
public class Voucher {
    private String descriptionArab;
    private String descriptionEng;
    private String imagePath;

    public String getDescriptionArab() {
        return descriptionArab;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getImagePath() {
        return imagePath;
    }
}
