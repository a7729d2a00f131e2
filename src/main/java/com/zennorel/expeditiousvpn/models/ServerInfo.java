/*
 * Carries one plan's product id, display label, length in months, currency code and price through
 * plain getters and setters.
 */
package com.zennorel.expeditiousvpn.models;

/**
 * Plain holder for one subscription plan's details; nothing is validated, strings stay null
 * and months stays 0 until set.
 */
public class ServerInfo {
    private String productId;
    private String durationLabel;
    /**
     * Length of the plan in months; an unset plan reads as 0.
     */
    private int months;
    private String currencyCode;
    /**
     * Kept as a String, not a number, so it is stored as given and no arithmetic or rounding
     * happens here.
     */
    private String price;

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
    public String getProductId() {
        return productId;
    }
    public void setDurationLabel(String durationLabel) {
        this.durationLabel = durationLabel;
    }
    public String getDurationLabel() {
        return durationLabel;
    }
    public void setPrice(String price){this.price = price;}
    public String getPrice() {
        return price;
    }
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
    public String getCurrencyCode() {
        return currencyCode;
    }
}
