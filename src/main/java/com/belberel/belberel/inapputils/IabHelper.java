/*
 * Wraps the in-app billing service behind callbacks and one blocking query. startSetup binds the
 * service and stores its interface in _service. Every other call first checks that field, so calls
 * made before the connection arrives, after a disconnect or after dispose fail with response code
 * 3. launchPurchaseFlow records one pending request code and listener, and handleActivityResult,
 * fed from the activity's result, answers that listener once. queryInventory blocks on the
 * service, so queryInventoryAsync and consumeAsync run their work on a new thread and post the
 * listener call back through a handler on the main looper.
 */
package com.belberel.belberel.inapputils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3). Every purchase must carry a
 * signature that the public key given to the constructor verifies; one that does not is neither
 * owned nor a success. Listeners are called on the main thread.
 */
public class IabHelper {
    static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** A failed billing operation, with its result. */
    public static class IabException extends Exception {
        private final IabResult _result;

        public IabException(int response, String message) {
            super(message);
            _result = new IabResult(response, message);
        }

        public IabResult getResult() {
            return _result;
        }
    }

    /**
     * Holds the application context rather than the one passed in, so the helper can stay bound
     * after an activity goes away.
     */
    private final Context _context;
    private final String _signatureBase64;
    /**
     * Built on the main looper, so posts from the worker threads in queryInventoryAsync and
     * consumeAsync reach the main thread.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService _service;
    private ServiceConnection _serviceConn;
    /**
     * _requestCode and _purchaseListener together describe the single pending purchase. A later
     * successful launchPurchaseFlow replaces both, and the earlier listener is then never called.
     */
    private int _requestCode;
    private OnIabPurchaseFinishedListener _purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        _context = ctx.getApplicationContext();
        _signatureBase64 = base64PublicKey;
    }

    /** Binds the billing service; the listener hears whether it supports in-app billing. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        _serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface can give null; that case is reported like a refused bind instead of
                // failing later.
                _service = IInAppBillingService.Stub.asInterface(service);
                if (_service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    // The service's answer becomes the result code, so any non-zero value makes
                    // isSuccess false while keeping the code for the caller.
                    int response = _service.isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (Exception e) {
                    // Any exception, remote or otherwise, is reported as
                    // IABHELPER_REMOTE_EXCEPTION.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls then fail in checkService until a new startSetup connects.
                _service = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When binding is refused, the listener is answered at once, inside startSetup. The
        // connection is dropped so that dispose does not unbind something never bound.
        if (!_context.bindService(serviceIntent, _serviceConn, Context.BIND_AUTO_CREATE)) {
            _serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // Unbinds only when startSetup actually bound. Clearing the listener makes any later
        // handleActivityResult return false.
        if (_serviceConn != null) {
            _context.unbindService(_serviceConn);
        }
        _serviceConn = null;
        _service = null;
        _purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            checkService();
            Bundle buyIntentBundle = _service.getBuyIntent(API_VERSION, _context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // checkResponse reads a missing RESPONSE_CODE as 0, so a bundle carrying only
            // BUY_INTENT passes.
            checkResponse(buyIntentBundle, "Unable to buy item");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The pending code and listener are stored only after a buy intent is obtained, so an
            // early failure leaves no pending purchase behind.
            _requestCode = requestCode;
            _purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IabException e) {
            // Failures before the intent is sent reach the listener synchronously with a null
            // purchase. An IabException keeps its own code: 3 when unbound, or the store's
            // response. Anything else, such as a bundle without BUY_INTENT, becomes
            // IABHELPER_SEND_INTENT_FAILED.
            listener.onIabPurchaseFinished(e.getResult(), null);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Reads the result of a purchase that launchPurchaseFlow started. Returns false for a request
     * code it did not start.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A match needs both the stored code and a pending listener. A result for 1000 when 10001
        // was launched, or a second result for the same launch, returns false and calls nobody.
        if (requestCode != _requestCode || _purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = _purchaseListener;
        // Cleared before the listener runs, so each launch is answered once and the listener may
        // start a new flow from its callback.
        _purchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // A missing RESPONSE_CODE extra counts as OK, which leaves the decision to the signature
        // check.
        int responseCode = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // Cancellation is checked first, so RESULT_CANCELED with null data reports
        // IABHELPER_USER_CANCELLED rather than a bad response.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (responseCode != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(responseCode, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // Missing data or a missing signature also fails here, because verifyPurchase
                // returns false on any exception. For example, a signature of "bad" gives
                // IABHELPER_VERIFICATION_FAILED and a null purchase.
                if (!verifyPurchase(purchaseData, signature)) {
                    throw new IabException(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                }
                // Parsed only after verification, so a JSON error here means the signed text was
                // not a JSON object; it is reported as IABHELPER_BAD_RESPONSE.
                purchase = new Purchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (IabException e) {
                result = e.getResult();
            } catch (Exception e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * The owned in-app purchases whose signatures verify and, with querySkuDetails, the details of
     * the owned SKUs and of moreItemSkus.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        // Runs before the try, so an unbound helper throws code 3 directly instead of the wrapped
        // remote-exception code.
        checkService();
        try {
            Inventory inv = new Inventory();
            // Reads only the page that a null continuation token returns.
            Bundle ownedItems = _service.getPurchases(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP, null);
            checkResponse(ownedItems, "Error refreshing inventory (querying owned items).");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            ArrayList<String> skus = new ArrayList<String>();
            // Data and signature lists are paired by index. A purchase that fails verification is
            // logged and left out; it does not fail the whole query.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    Purchase purchase = new Purchase(purchaseDataList.get(i));
                    inv.addPurchase(purchase);
                    skus.add(purchase.getSku());
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED: " + purchaseDataList.get(i));
                }
            }

            if (querySkuDetails) {
                // Extra SKUs are appended without duplicates, so owned [A] plus extra [A, B] asks
                // details for [A, B].
                if (moreItemSkus != null) {
                    for (String sku : moreItemSkus) {
                        if (!skus.contains(sku)) skus.add(sku);
                    }
                }
                // With no owned and no extra SKUs, the details call is skipped and the inventory
                // holds no details.
                if (!skus.isEmpty()) {
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skus);
                    Bundle skuDetails = _service.getSkuDetails(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
                    checkResponse(skuDetails, "Error refreshing inventory (querying prices of items).");
                    for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                        inv.addSkuDetails(new SkuDetails(json));
                    }
                }
            }
            return inv;
        } catch (IabException e) {
            // Rethrown unchanged so the code from checkResponse survives. The next catch turns
            // everything else into IABHELPER_REMOTE_EXCEPTION, including null lists, lists of
            // different lengths and remote failures.
            throw e;
        } catch (Exception e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                // Starts as success and is replaced only on IabException; in that case the
                // inventory passed on is null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus, null);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult fResult = result;
                final Inventory fInv = inv;
                // The listener always runs on the main thread, after the worker thread has
                // finished the blocking query.
                _mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(fResult, fInv);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    checkService();
                    // The purchase is identified to the service only by its token. The response
                    // code is passed through, so a non-zero answer reaches the listener as a
                    // failed result.
                    int response = _service.consumePurchase(API_VERSION, _context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (IabException e) {
                    result = e.getResult();
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase.getSku());
                }
                final IabResult fResult = result;
                _mainHandler.post(new Runnable() {
                    public void run() {
                        // Hands back the same Purchase object, so the caller can tell which
                        // consume finished.
                        listener.onConsumeFinished(purchase, fResult);
                    }
                });
            }
        }).start();
    }

    private void checkService() throws IabException {
        if (_service == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
    }

    private static void checkResponse(Bundle bundle, String message) throws IabException {
        // getInt returns 0 when the key is absent, so a bundle without RESPONSE_CODE counts as
        // success.
        int response = bundle.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, message);
        }
    }

    /** True when the key verifies the signature (SHA1withRSA) over the purchase data. */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded on every call. A malformed key, null arguments or bad Base64 all
            // end in the catch below and give false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(_signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The check runs over the UTF-8 bytes of the exact string received, so any change to
            // the purchase text, even to one SKU, makes verification fail.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase not verified: " + e);
            return false;
        }
    }
}
