/*
 * Holds one product's names, descriptions and file paths. It also serves as a wish-list save
 * request and as a purchase record. Only the fields that suit each use are set, and the rest keep
 * their defaults, such as null Strings and 0 ints. createdBy, productId, list and units have
 * setters but no getters, so they are written here and never read.
 */
package com.melvizo.qatar.model;

import java.util.ArrayList;

/**
 * A product, a wish-list save request (list, quantity, units, creator) or a purchase (invoice,
 * date, total). itemQuantity, the quantity chosen on the product screen, starts at 1.
 */
public class Product {
    private int createdBy;
    private String descriptionArab;
    private String descriptionEng;
    private String imagePath;
    private String invoiceNo;
    /**
     * Set to 1 at construction, so getItemQuantity returns 1 until setItemQuantity changes it,
     * whatever the other fields hold.
     */
    private int itemQuantity = 1;
    /**
     * Null until setList, and the caller's list itself is stored, so later changes the caller
     * makes to it show through here.
     */
    private ArrayList<WishList> list;
    private String pdfPath;
    private int productId;
    private String productNameArab;
    private String productNameEng;
    private String purchaseDate;
    /**
     * A String, unlike the int itemQuantity, so turning it into a number is left to whoever reads
     * it.
     */
    private String quantity;
    /**
     * Held as text, so any arithmetic on the total needs parsing first.
     */
    private String totalBillAmount;
    private String units;

    public String getDescriptionArab() {
        return descriptionArab;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public String getProductNameArab() {
        return productNameArab;
    }

    public String getProductNameEng() {
        return productNameEng;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotalBillAmount() {
        return totalBillAmount;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public void setList(ArrayList<WishList> list) {
        this.list = list;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
