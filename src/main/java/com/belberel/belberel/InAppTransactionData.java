/*
 * Bean for one store transaction as kept in the InAppTransactionData table; fastjson uses its
 * getters and setters to turn it to and from JSON.
 */
package com.belberel.belberel;

public class InAppTransactionData {
    private String _orderIdentifier;
    private String _productIdentifier;
    private String _purchaseTime;
    /**
     * Stored in the table column purchaseStatus, written with Integer.toString and read back with
     * getInt, so the JSON property name and the column name differ.
     */
    private int _purchaseState;
    private String _developerPayload;

    public String getOrderIdentifier() {
        return _orderIdentifier;
    }

    public void setOrderIdentifier(String orderIdentifier) {
        _orderIdentifier = orderIdentifier;
    }

    public String getProductIdentifier() {
        return _productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        _productIdentifier = productIdentifier;
    }

    public String getPurchaseTime() { return _purchaseTime; }

    public void setPurchaseTime(String purchaseTime) { _purchaseTime = purchaseTime; }

    public int getPurchaseState() { return _purchaseState; }

    public void setPurchaseState(int purchaseState) { _purchaseState = purchaseState; }

    public String getDeveloperPayload() { return _developerPayload; }

    public void setDeveloperPayload(String developerPayload) { _developerPayload = developerPayload; }
}
