/*
 * Plays two roles in one class. For a list, it holds listId and listName. For a list entry, it
 * holds id, product and quantity. Fields of the other role stay at their defaults. id, listId and
 * product have getters only, while createdBy and description have setters only.
 */
package com.melvizo.qatar.model;

/**
 * A wish list (listId, listName) or one of its items (id, product, quantity). checked marks a list
 * picked in the popup.
 */
public class WishList {
    private int createdBy;
    private String description;
    private int id;
    private int listId;
    private String listName;
    private Product product;
    private int quantity;
    /**
     * Defaults to false, so every list starts unpicked until setChecked(true).
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public int getId() {
        return id;
    }

    public int getListId() {
        return listId;
    }

    public String getListName() {
        return listName;
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
