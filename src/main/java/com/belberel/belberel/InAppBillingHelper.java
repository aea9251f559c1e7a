/*
 * Forwards billing requests to the running Unity activity. Each method reads
 * UnityPlayer.currentActivity, casts it to UnityPlayerNativeActivity and calls the activity method
 * of the same name with its arguments unchanged. The class keeps no state and returns nothing, so
 * any result must reach the caller some other way.
 */
package com.belberel.belberel;

import com.unity3d.player.UnityPlayer;

@SuppressWarnings("unused")
public class InAppBillingHelper {

    public void registerInAppTransactionCallback() {
        // The cast throws ClassCastException if the current activity is not a
        // UnityPlayerNativeActivity. UnityPlayerActivity in this package extends it, so an
        // instance of that class passes, and every method repeats the same cast.
        final UnityPlayerNativeActivity currentActivity = (UnityPlayerNativeActivity)UnityPlayer.currentActivity;
        currentActivity.registerInAppTransactionCallback();
    }

    /*
     * canMakePayments
     * asks the activity whether the user can make payments
     */
    public void canMakePayments() {
        final UnityPlayerNativeActivity currentActivity = (UnityPlayerNativeActivity)UnityPlayer.currentActivity;
        currentActivity.canMakePayments();
    }

    /*
     * get SKU details of all product items found on the store
     */
    public void getAllProducts() {
        final UnityPlayerNativeActivity currentActivity = (UnityPlayerNativeActivity)UnityPlayer.currentActivity;
        currentActivity.getAllProducts();
    }

    public void purchaseInAppProductsFromStore(String productIdentifierToPurchase){
        final UnityPlayerNativeActivity currentActivity = (UnityPlayerNativeActivity)UnityPlayer.currentActivity;
        // The product identifier goes to the activity's purchaseItem method, the one call whose
        // target name differs from the method forwarding it.
        currentActivity.purchaseItem(productIdentifierToPurchase);
    }

    /*
     * finish the transaction
     */
    public void finishTransaction(int transactionState, String orderIdentifierToUpdate) {
        final UnityPlayerNativeActivity currentActivity = (UnityPlayerNativeActivity)UnityPlayer.currentActivity;
        currentActivity.finishTransaction(transactionState, orderIdentifierToUpdate);
    }

    public void RestorePurchases() {
        final UnityPlayerNativeActivity currentActivity = (UnityPlayerNativeActivity)UnityPlayer.currentActivity;
        currentActivity.RestorePurchases();
    }

}
