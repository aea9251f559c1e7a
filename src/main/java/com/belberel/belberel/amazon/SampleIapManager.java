package com.belberel.belberel.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.PurchaseResponse;
import com.belberel.belberel.UnityPlayerNativeActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives the Amazon Appstore's purchase answers: keeps the SKUs bought and reports every answer
 * to Unity through the activity.
 */
public class SampleIapManager implements PurchasingListener {
    public final Set<String> madePurchases = new HashSet<String>();

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        boolean bought = response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL;
        if (bought) {
            madePurchases.add(response.getSku());
        }
        UnityPlayerNativeActivity.nativeOnPurchaseDone(response.getSku(), bought);
    }
}
