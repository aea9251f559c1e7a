/*
 * Stand-in for Google Play's billing service (not rebuilt). It answers unpaid: billing is
 * supported, nothing is owned, every buy request is refused (ITEM_UNAVAILABLE), and details exist
 * only for products a test added. Only a test's own call adds a product or an owned purchase.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Map<String, String> productDetails = new LinkedHashMap<String, String>();
    private final ArrayList<String> purchaseData = new ArrayList<String>();
    private final ArrayList<String> purchaseSignatures = new ArrayList<String>();

    /** For tests only: a product the store lists, with its details JSON. */
    public void addProduct(String sku, String detailsJson) {
        productDetails.put(sku, detailsJson);
    }

    /** For tests only: a purchase the user owns, with its data JSON and signature. */
    public void addPurchase(String data, String signature) {
        purchaseData.add(data);
        purchaseSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (productDetails.containsKey(sku)) {
                details.add(productDetails.get(sku));
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(purchaseSignatures));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (int i = 0; i < purchaseData.size(); i++) {
            try {
                if (new JSONObject(purchaseData.get(i)).optString("purchaseToken").equals(purchaseToken)) {
                    purchaseData.remove(i);
                    purchaseSignatures.remove(i);
                    return RESULT_OK;
                }
            } catch (JSONException e) {
                // not a purchase this token can name
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static Bundle response(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }
}
