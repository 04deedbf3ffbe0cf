/*
 * Mutable holder for a loyalty-point entry: an int id, point, amount and redeemed-point figures,
 * creation and expiry dates, voucher references, a barcode and an active flag. All figures and
 * dates are Strings, so any arithmetic or date comparison happens in callers after parsing.
 */
package com.melvizo.qatar.model;

public class LoyaltyPoint {
    /**
     * amount, loyaltyPoints and redeemedPoints are text; for example, subtracting a redeemedPoints
     * of "200" from a loyaltyPoints of "500" needs both parsed by the caller first, and a null
     * stays null here.
     */
    private String amount;
    private String barCode;
    private String createdDate;
    private String expiryDate;
    private int loyaltyPointId;
    private String loyaltyPoints;
    private String redeemVoucherId;
    private String redeemedPoints;
    private String voucherBarcode;
    /**
     * Defaults to false until setActive is called; the accessors are isActive and setActive, so
     * the bean property name is active.
     */
    private boolean isActive;

    public String getAmount() {
        return amount;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getLoyaltyPointId() {
        return loyaltyPointId;
    }

    public String getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public String getRedeemVoucherId() {
        return redeemVoucherId;
    }

    public String getRedeemedPoints() {
        return redeemedPoints;
    }

    public String getVoucherBarcode() {
        return voucherBarcode;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setLoyaltyPointId(int loyaltyPointId) {
        this.loyaltyPointId = loyaltyPointId;
    }

    public void setLoyaltyPoints(String loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public void setRedeemVoucherId(String redeemVoucherId) {
        this.redeemVoucherId = redeemVoucherId;
    }

    public void setRedeemedPoints(String redeemedPoints) {
        this.redeemedPoints = redeemedPoints;
    }

    public void setVoucherBarcode(String voucherBarcode) {
        this.voucherBarcode = voucherBarcode;
    }
}
