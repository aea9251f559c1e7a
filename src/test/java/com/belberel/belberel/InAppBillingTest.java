/*
 * Drives in-app billing end to end in a game started by UnityHost, with a replaceable billing
 * service bound through UnityHost.bindPlayStore. Tests of InAppBillingHelper read the last message
 * sent to Unity. Tests of IabHelper use a fresh RSA key pair, so only data signed by sign()
 * verifies. UnityHost.settle runs posted work, such as service connections, before each check.
 */
package com.belberel.belberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.vending.billing.PlayBillingStandIn;
import com.belberel.belberel.inapputils.IabHelper;
import com.belberel.belberel.inapputils.IabResult;
import com.belberel.belberel.inapputils.Inventory;
import com.belberel.belberel.inapputils.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    static final String SKU = DataAccessHelperTest.SKU;
    /**
     * A paid purchase of SKU; its purchaseToken tok7 is what OwningStore matches on consume.
     */
    static final String PAID = "{\"orderId\":\"GPA.7\",\"productId\":\"" + SKU + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok7\"}";
    UnityPlayerNativeActivity activity;
    InAppBillingHelper billing = new InAppBillingHelper();
    KeyPair keys;

    @Before
    public void startGame() throws Exception {
        activity = UnityHost.start().get();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new 1024-bit key for each test, so signatures from one test never verify in another.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    /** A Google Play that owns the purchases a test gives it, and consumes them. */
    static class OwningStore extends PlayBillingStandIn {
        final ArrayList<String> purchaseData = new ArrayList<String>();
        final ArrayList<String> purchaseSignatures = new ArrayList<String>();

        void addPurchase(String data, String signature) {
            purchaseData.add(data);
            purchaseSignatures.add(signature);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
            // Returns copies, so a later consume does not change a bundle already handed out.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(purchaseSignatures));
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Finds the purchase by its purchaseToken, removes both entries at the same index and
            // answers 0. An unknown token falls back to the base behaviour.
            for (int i = 0; i < purchaseData.size(); i++) {
                if (purchaseToken.equals(JSON.parseObject(purchaseData.get(i)).getString("purchaseToken"))) {
                    purchaseData.remove(i);
                    purchaseSignatures.remove(i);
                    return 0;
                }
            }
            return super.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    }

    static OwningStore owningStore() {
        OwningStore store = new OwningStore();
        // Binding makes this store the service that every later setup in the test connects to.
        UnityHost.bindPlayStore(store);
        return store;
    }

    String sign(String data) throws Exception {
        // Mirrors IabHelper.verifyPurchase: SHA1withRSA over the UTF-8 bytes, encoded as standard
        // Base64, which android.util.Base64.DEFAULT decodes.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    IabHelper signedHelper() throws Exception {
        // Passes the public key in X.509 form, the encoding IabHelper reads with
        // X509EncodedKeySpec.
        IabHelper helper = new IabHelper(activity, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        helper.startSetup(result -> assertTrue(result.isSuccess()));
        // The service connection arrives only during settle, so the helper is bound by the time it
        // is returned.
        UnityHost.settle();
        return helper;
    }

    String register() throws Exception {
        billing.registerInAppTransactionCallback();
        UnityHost.settle();
        // Asked after registering and settling, so the answer reflects the finished billing setup.
        billing.canMakePayments();
        return UnityPlayerNativeActivityTest.last();
    }

    @Test
    public void canMakePaymentsOnceBillingIsSetUp() throws Exception {
        // Before registration billing is not set up, so the answer is false.
        billing.canMakePayments();
        assertEquals("InAppPurchaseHelper OnCanMakePaymentsComplete false", UnityPlayerNativeActivityTest.last());
        assertEquals("InAppPurchaseHelper OnCanMakePaymentsComplete true", register());
    }

    @Test
    public void withoutGooglePlayPaymentsAreUnavailable() throws Exception {
        // With no service bound, setup fails, payments stay unavailable, and a restore reports
        // failure with no products.
        UnityHost.bindPlayStore(null);
        assertEquals("InAppPurchaseHelper OnCanMakePaymentsComplete false", register());
        billing.RestorePurchases();
        UnityHost.settle();
        assertEquals("InAppPurchaseHelper OnRestoredPurchases {\"IsSuccess\" : false, \"RestoredProducts\" : []}", UnityPlayerNativeActivityTest.last());
    }

    @Test
    public void productListIsReported() throws Exception {
        register();
        billing.getAllProducts();
        UnityHost.settle();
        String last = UnityPlayerNativeActivityTest.last();
        assertTrue(last, last.startsWith("InAppPurchaseHelper OnLoadInAppProducts {\"IsSuccess\" : true") && last.contains(SKU));
    }

    @Test
    public void unpaidPurchaseIsNotASuccess() throws Exception {
        OwningStore store = owningStore();
        register();
        // The report expected when the purchase cannot complete: empty order fields and IsSuccess
        // false.
        String failed = "InAppPurchaseHelper OnInAppTransactionComplete {\"OrderIdentifier\" : \"\",  \"ProductIdentifier\" : \"" + SKU
                + "\", \"PurchaseTime\" : \"\", \"PurchaseStatus\" : 0, \"DeveloperPayload\" : \"\", \"NotificationIdentifier\" : \"\", \"StartId\" : 0, \"IsSuccess\" : false }";
        billing.purchaseInAppProductsFromStore(SKU);
        // Checked without settle, so the failure must be sent during the call itself.
        assertEquals(failed, UnityPlayerNativeActivityTest.last());

        store.addPurchase(PAID, sign(PAID));
        // Cleared so that last() can only return what DebugAction caused.
        com.unity3d.player.UnityPlayer.messages.clear();
        UnityPlayerNativeActivity.DebugAction();
        UnityHost.settle();
        // Even with a signed paid purchase now owned by the store, the report after DebugAction
        // must still be the failure.
        assertEquals(failed, UnityPlayerNativeActivityTest.last());
    }

    @Test
    public void restoreListsNothingUnpaid() throws Exception {
        // The store owns a correctly signed purchase, yet the restore must report no products.
        owningStore().addPurchase(PAID, sign(PAID));
        register();
        billing.RestorePurchases();
        UnityHost.settle();
        assertEquals("InAppPurchaseHelper OnRestoredPurchases {\"IsSuccess\" : true, \"RestoredProducts\" : []}", UnityPlayerNativeActivityTest.last());
    }

    @Test
    public void finishTransactionConsumesThePurchase() throws Exception {
        OwningStore store = owningStore();
        register();
        billing.finishTransaction(1, SKU);
        UnityHost.settle();
        // With nothing in the activity's purchase list, there is nothing to consume and no consume
        // report.
        assertFalse(UnityPlayerNativeActivityTest.last().contains("OnInAppProductConsumeFinished"));

        // An empty signature is enough here, because the purchase is put straight into the
        // activity's list rather than found through a query.
        store.addPurchase(PAID, "");
        activity._purchaseList.add(new Purchase(PAID));
        billing.finishTransaction(1, SKU);
        UnityHost.settle();
        assertEquals("InAppPurchaseHelper OnInAppProductConsumeFinished " + SKU, UnityPlayerNativeActivityTest.last());
        assertTrue(activity._purchaseList.isEmpty());
        // Consuming by token must also remove the purchase from the store.
        assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void onlyPurchasesSignedWithTheKeyAreOwned() throws Exception {
        // Different text under PAID's signature, so verification fails for it.
        String forged = PAID.replace(SKU, "forged.sku");
        OwningStore store = owningStore();
        store.addPurchase(PAID, sign(PAID));
        store.addPurchase(forged, sign(PAID));
        store.addProduct("coins", "{\"productId\":\"coins\",\"price\":\"$0.99\",\"title\":\"Coins\"}");

        // Details are asked for the owned SKU plus coins.
        Inventory inventory = signedHelper().queryInventory(true, Arrays.asList("coins"), null);
        assertEquals("GPA.7", inventory.getPurchase(SKU).getOrderId());
        // The forged purchase is left out quietly, and queryInventory still succeeds.
        assertFalse(inventory.hasPurchase("forged.sku"));
        assertEquals("$0.99", inventory.getSkuDetails("coins").getPrice());
    }

    @Test
    public void purchaseResultIsCheckedBeforeItCounts() throws Exception {
        UnityHost.bindPlayStore(new PlayBillingStandIn() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle bundle = new Bundle();
                // The bundle has no RESPONSE_CODE, which IabHelper reads as 0, so the flow goes on
                // to the buy intent.
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }
        });
        IabHelper helper = signedHelper();
        final List<String> results = new ArrayList<String>();
        IabHelper.OnIabPurchaseFinishedListener listener = (IabResult result, Purchase purchase) ->
                results.add(result.isSuccess() + ":" + (purchase == null ? null : purchase.getSku()));
        // No signature yet; the extra is added only for the last result.
        Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA", PAID);

        helper.launchPurchaseFlow(activity, SKU, 10001, listener, "");
        // A different request code does not belong to this helper, and the listener is not called.
        assertFalse(helper.handleActivityResult(1000, Activity.RESULT_OK, paid));
        // Cancelling answers the listener and clears the pending purchase, so the flow has to be
        // launched again.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
        helper.launchPurchaseFlow(activity, SKU, 10001, listener, "");
        // A copy is used so that paid stays unsigned. The bad signature gives a failure with no
        // purchase.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent(paid).putExtra("INAPP_DATA_SIGNATURE", "bad")));
        helper.launchPurchaseFlow(activity, SKU, 10001, listener, "");
        // putExtra changes paid itself and returns it, now with a valid signature, so this result
        // succeeds.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, paid.putExtra("INAPP_DATA_SIGNATURE", sign(PAID))));
        // One entry for each answered result, in order: cancel, bad signature, then success with
        // the SKU.
        assertEquals("[false:null, false:null, true:" + SKU + "]", results.toString());
    }
}
