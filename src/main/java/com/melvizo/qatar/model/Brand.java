/*
 * Mutable holder for a brand record with an int id, names and descriptions in Arab and Eng
 * variants, and a creation date kept as text; each field is reached only through its own getter
 * and setter.
 */
package com.melvizo.qatar.model;

public class Brand {
    private int brandId;
    /**
     * The field and its accessors are spelled brandNamdEng, so any code or mapping that refers to
     * this property must use that exact spelling.
     */
    private String brandNamdEng;
    private String brandNameArab;
    private String createdDate;
    private String descriptionArab;
    private String descriptionEng;

    public int getBrandId() {
        return brandId;
    }

    public String getBrandNamdEng() {
        return brandNamdEng;
    }

    public String getBrandNameArab() {
        return brandNameArab;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescriptionArab() {
        return descriptionArab;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandNamdEng(String brandNamdEng) {
        this.brandNamdEng = brandNamdEng;
    }

    public void setBrandNameArab(String brandNameArab) {
        this.brandNameArab = brandNameArab;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescriptionArab(String descriptionArab) {
        this.descriptionArab = descriptionArab;
    }

    public void setDescriptionEng(String descriptionEng) {
        this.descriptionEng = descriptionEng;
    }
}
