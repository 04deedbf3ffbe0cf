/*
 * Mutable data holder for one bonus-point record: store, terminal, staff, receipt and invoice
 * details, a promotion's identifiers and texts, a product and barcode, and a date range. Every
 * value is kept as a String except the welcome-bonus flag. Each field is read and written only
 * through its own getter and setter pair, with no validation, parsing or defaults beyond Java's
 * null and false.
 */
package com.melvizo.qatar.model;

public class BonusPoint {
    private String barCode;
    /**
     * fromDate and toDate are plain strings, so this class neither checks their format nor that
     * fromDate comes before toDate.
     */
    private String fromDate;
    private String invoiceNo;
    /**
     * Held as text, not a number: callers that sum or compare points must parse it themselves, and
     * a null or non-numeric value passes through untouched.
     */
    private String point;
    private String productId;
    private String promotionDescriptionMessage;
    private String promotionKey;
    private String promotionName;
    private String promotionPointsConfigId;
    private String receiptNo;
    private String staffId;
    private String staffName;
    private String store;
    private String terminal;
    private String toDate;
    /**
     * The field keeps its is prefix while the accessors are isWelcomeBonus and setWelcomeBonus, so
     * under JavaBeans naming the property is welcomeBonus, whereas anything reading fields
     * directly sees isWelcomeBonus.
     */
    private boolean isWelcomeBonus;

    public String getBarCode() {
        return barCode;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getPoint() {
        return point;
    }

    public String getProductId() {
        return productId;
    }

    public String getPromotionDescriptionMessage() {
        return promotionDescriptionMessage;
    }

    public String getPromotionKey() {
        return promotionKey;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getPromotionPointsConfigId() {
        return promotionPointsConfigId;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStore() {
        return store;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getToDate() {
        return toDate;
    }

    public boolean isWelcomeBonus() {
        return isWelcomeBonus;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPromotionDescriptionMessage(String promotionDescriptionMessage) {
        this.promotionDescriptionMessage = promotionDescriptionMessage;
    }

    public void setPromotionKey(String promotionKey) {
        this.promotionKey = promotionKey;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public void setPromotionPointsConfigId(String promotionPointsConfigId) {
        this.promotionPointsConfigId = promotionPointsConfigId;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * Writes the isWelcomeBonus field; the parameter name differs from the field, which is why no
     * this qualifier is needed.
     */
    public void setWelcomeBonus(boolean welcomeBonus) {
        isWelcomeBonus = welcomeBonus;
    }
}
