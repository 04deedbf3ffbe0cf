/*
 * Holds one shop category as read from JSON: its id, its English and Arabic names and
 * descriptions, and an image path. Gson fills the private fields by name, so renaming one breaks
 * the mapping.
 */
package com.melvizo.qatar.model;

import java.io.Serializable;

/**
 * A shop category with English and Arabic names. Passed inside FilterItem, so Serializable.
 */
public class Category implements Serializable {
    private int categoryId;
    private String categoryNameArab;
    private String categoryNameEng;
    private String descriptionArab;
    private String descriptionEng;
    private String imagePath;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryNameArab() {
        return categoryNameArab;
    }

    public String getCategoryNameEng() {
        return categoryNameEng;
    }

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
