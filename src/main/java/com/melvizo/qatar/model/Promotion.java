/*
 * Holds either one promotion, with its descriptions, image and PDF paths, or one promotion
 * category, with its id and names. The fields for the other use stay null or 0. It has getters
 * only, so values are never set through this class.
 */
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
    /**
     * An int, so it reads 0 on a promotion object that carries no category.
     */
    private int promotionCategoryId;
    private String promotionCategoryNameArab;
    private String promotionCategoryNameEng;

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
}
