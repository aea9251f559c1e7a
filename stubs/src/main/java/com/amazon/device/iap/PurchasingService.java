/*
 * Stand-in for Amazon's in-app purchasing service. The Appstore's billing is not rebuilt: a
 * purchase answers the registered listener on the main thread, unpaid (FAILED) for every SKU.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;

public final class PurchasingService {
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void purchase(final String sku) {
        final PurchaseResponse response = new PurchaseResponse(sku, PurchaseResponse.RequestStatus.FAILED);
        final PurchasingListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                target.onPurchaseResponse(response);
            }
        });
    }
}
