/*
 * Carries one shop filter and what is chosen in it. The filter is described by its type, titles
 * and sub-category id. The chosen option is held by its id and its Arabic and English names, with
 * a flag for whether it is selected. Each field has a plain accessor, and nothing keeps the fields
 * consistent with one another.
 */
package com.melvizo.qatar.model;

import java.io.Serializable;

/**
 * One filter (Brand or Division) of the shop screen and its chosen value. Travels in an Intent, so
 * Serializable.
 */
public class FilterItem implements Serializable {
    /**
     * Java serialization writes this object as well, so a non-null category must itself be
     * Serializable or writing the FilterItem fails.
     */
    private Category category;
    private String selectedItemArab;
    private String selectedItemEng;
    /**
     * An int defaults to 0, so 0 is what a filter with no chosen option reports.
     */
    private int selectedItemId;
    private int subCategoryId;
    /**
     * There is a getter but no setter, so on an object built through setters this stays null,
     * unlike titleEng.
     */
    private String titleArab;
    private String titleEng;
    private String type;
    /**
     * Defaults to false, so a new filter counts as unselected until setSelected(true).
     */
    private boolean isSelected;

    public Category getCategory() {
        return category;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getSelectedItemArab() {
        return selectedItemArab;
    }

    public String getSelectedItemEng() {
        return selectedItemEng;
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getTitleArab() {
        return titleArab;
    }

    public String getTitleEng() {
        return titleEng;
    }

    public String getType() {
        return type;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedItemArab(String selectedItemArab) {
        this.selectedItemArab = selectedItemArab;
    }

    public void setSelectedItemEng(String selectedItemEng) {
        this.selectedItemEng = selectedItemEng;
    }

    public void setSelectedItemId(int selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setTitleEng(String titleEng) {
        this.titleEng = titleEng;
    }

    public void setType(String type) {
        this.type = type;
    }
}
