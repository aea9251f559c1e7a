/*
 * Parses one product-details JSON string into immutable fields; queryInventory files the result in
 * the Inventory under its productId.
 */
package com.belberel.belberel.inapputils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's details of one product, read from the details JSON the billing service returns.
 */
public class SkuDetails {
    private final String _sku;
    private final String _price;
    private final String _title;
    private final String _description;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Absent keys become empty strings, so getPrice returns "" for a product without a price.
        JSONObject o = new JSONObject(jsonSkuDetails);
        _sku = o.optString("productId");
        _price = o.optString("price");
        _title = o.optString("title");
        _description = o.optString("description");
    }

    public String getSku() { return _sku; }

    public String getPrice() { return _price; }

    public String getTitle() { return _title; }

    public String getDescription() { return _description; }
}
