package com.melvizo.qatar.model;

import java.io.Serializable;

/**
 * A promotion or a promotion category. Passed in an Intent list, so Serializable.
 */
public class Promotion implements Serializable {
    private String descriptionArab;
    private String descriptionEng;
    private String imagePath;
    private String pdfPath;
    private int promotionCategoryId;
    private String promotionCategoryNameArab;
    private String promotionCategoryNameEng;
    private int promotionId;

    public String getDescriptionArab() {
        return descriptionArab;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public int getPromotionCategoryId() {
        return promotionCategoryId;
    }

    public String getPromotionCategoryNameArab() {
        return promotionCategoryNameArab;
    }

    public String getPromotionCategoryNameEng() {
        return promotionCategoryNameEng;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setDescriptionArab(String descriptionArab) {
        this.descriptionArab = descriptionArab;
    }

    public void setDescriptionEng(String descriptionEng) {
        this.descriptionEng = descriptionEng;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public void setPromotionCategoryId(int promotionCategoryId) {
        this.promotionCategoryId = promotionCategoryId;
    }

    public void setPromotionCategoryNameArab(String promotionCategoryNameArab) {
        this.promotionCategoryNameArab = promotionCategoryNameArab;
    }

    public void setPromotionCategoryNameEng(String promotionCategoryNameEng) {
        this.promotionCategoryNameEng = promotionCategoryNameEng;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }
}
