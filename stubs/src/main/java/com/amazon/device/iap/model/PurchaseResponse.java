/*
 * Stand-in for Amazon in-app purchasing's answer to a purchase: the SKU asked for and whether it
 * was bought.
 */
package com.amazon.device.iap.model;

public class PurchaseResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED
    }

    private final String sku;
    private final RequestStatus requestStatus;

    public PurchaseResponse(String sku, RequestStatus requestStatus) {
        this.sku = sku;
        this.requestStatus = requestStatus;
    }

    public String getSku() {
        return sku;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
