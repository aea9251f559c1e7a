/*
 * Parses one purchase JSON string into immutable fields when it is constructed. IabHelper builds a
 * Purchase only after its signature has been checked, and consumeAsync sends its token back to the
 * service.
 */
package com.belberel.belberel.inapputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase data JSON the billing service returns.
 */
public class Purchase {
    private final String _orderId;
    private final String _sku;
    private final long _purchaseTime;
    private final int _purchaseState;
    private final String _developerPayload;
    private final String _token;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        // Missing keys do not throw: optString gives an empty string, and optLong and optInt give
        // 0. Only text that is not a JSON object raises JSONException.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        _orderId = o.optString("orderId");
        _sku = o.optString("productId");
        _purchaseTime = o.optLong("purchaseTime");
        _purchaseState = o.optInt("purchaseState");
        _developerPayload = o.optString("developerPayload");
        _token = o.optString("purchaseToken");
    }

    public String getOrderId() { return _orderId; }

    public String getSku() { return _sku; }

    public long getPurchaseTime() { return _purchaseTime; }

    public int getPurchaseState() { return _purchaseState; }

    public String getDeveloperPayload() { return _developerPayload; }

    public String getToken() { return _token; }
}
