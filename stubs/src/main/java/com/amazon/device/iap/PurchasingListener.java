/*
 * Stand-in for Amazon in-app purchasing's listener: receives the answer to a purchase.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {
    void onPurchaseResponse(PurchaseResponse purchaseResponse);
}
