/*
 * Stand-in for Amazon's in-app purchasing service. The Appstore's billing is not rebuilt: a
 * purchase answers the registered listener on the main thread, unpaid (FAILED) for every SKU
 * unless a test's own call to markBought() bought that SKU.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;

import java.util.HashSet;
import java.util.Set;

public final class PurchasingService {
    private static PurchasingListener listener;
    private static final Set<String> boughtSkus = new HashSet<String>();

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void purchase(final String sku) {
        final PurchaseResponse response = new PurchaseResponse(sku, boughtSkus.contains(sku)
                ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED);
        final PurchasingListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                target.onPurchaseResponse(response);
            }
        });
    }

    /** For tests only: the store answers that this SKU was bought. */
    public static void markBought(String sku) {
        boughtSkus.add(sku);
    }
}
