/*
 * Keeps two maps keyed by SKU that queryInventory fills through the package-private add methods.
 * For an unknown SKU the getters return null and the has methods return false.
 */
package com.belberel.belberel.inapputils;

import java.util.HashMap;
import java.util.Map;

/**
 * What a queryInventory found: the owned purchases and the product details, each by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> _skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> _purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return _skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return _purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return _purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return _skuMap.containsKey(sku);
    }

    void addSkuDetails(SkuDetails d) {
        // A later entry with the same SKU replaces the earlier one.
        _skuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        _purchaseMap.put(p.getSku(), p);
    }
}
