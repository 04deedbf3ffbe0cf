/*
 * Mutable holder for a product group record: an int productGroupId, group names and descriptions
 * in Arab and Eng variants, and a creation date kept as a String. Each field has one getter and
 * one setter that assign the value directly, with no validation.
 */
package com.melvizo.qatar.model;

public class SubCategory {
    private String createdDate;
    private String descriptionArab;
    private String descriptionEng;
    private String productGroupArab;
    private String productGroupEng;
    /**
     * The identifier is named productGroupId even though the class is SubCategory, so code that
     * maps this type must use the productGroup names.
     */
    private int productGroupId;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescriptionArab() {
        return descriptionArab;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getProductGroupArab() {
        return productGroupArab;
    }

    public String getProductGroupEng() {
        return productGroupEng;
    }

    public int getProductGroupId() {
        return productGroupId;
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

    public void setProductGroupArab(String productGroupArab) {
        this.productGroupArab = productGroupArab;
    }

    public void setProductGroupEng(String productGroupEng) {
        this.productGroupEng = productGroupEng;
    }

    public void setProductGroupId(int productGroupId) {
        this.productGroupId = productGroupId;
    }
}
