/*
 * Hosts the Unity player inside a NativeActivity and bridges Unity scripts to Google Play Games,
 * Amazon GameCircle, Google Play billing through IabHelper, and Amazon in-app purchasing. Unity
 * calls the public static entry points. These reach the live instance through s_self, and most of
 * them hop onto the UI thread before touching GoogleApiClient or starting platform screens.
 * Results go back as JSON strings through UnityPlayer.UnitySendMessage, either to the fixed
 * InAppPurchaseHelper object or to an object name kept in _returnObjectName or passed per call.
 * Purchases flow from purchaseItem or purchaseItemUIThread through the billing listeners and
 * onActivityResult. Successful billing purchases wait in _purchaseList until finishTransaction and
 * the consume listener clear them. onCreate must run before any static entry point, because those
 * dereference s_self and the client it builds.
 */
package com.belberel.belberel;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.device.iap.PurchasingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.unity3d.player.UnityPlayer;
import com.belberel.belberel.amazon.SampleIapManager;
import com.belberel.belberel.inapputils.IabHelper;
import com.belberel.belberel.inapputils.IabResult;
import com.belberel.belberel.inapputils.Inventory;
import com.belberel.belberel.inapputils.Purchase;
import com.belberel.belberel.inapputils.SkuDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both GoogleApiClient callback interfaces itself, so onConnected,
 * onConnectionSuspended and onConnectionFailed below receive the events of the client built in
 * onCreate.
 */
public class UnityPlayerNativeActivity extends NativeActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Log tag for most messages; several methods log under literal tags instead, so filtering by
     * this tag alone misses them.
     */
    static final String TAG = "Android BelbeRel";
    /**
     * Unity object that receives CallbackRecieved for sign-in, Amazon init and
     * onGetLeaderboardScore. Each LoginToGMS or initAmazonGameCircle call overwrites it, so a
     * score request replies to whichever object registered last.
     */
    static String _returnObjectName;
    /**
     * Request code shared by the achievements and leaderboard screens; onActivityResult matches it
     * to detect a reconnect-required result and disconnect the client.
     */
    static int REQUEST_LEADERBOARD = 1000;


    /**
     * Set in onCreate and not cleared by onDestroy. Static entry points from Unity dereference it
     * directly, so they throw NullPointerException while it is null; DebugAction is the one that
     * checks.
     */
    public static UnityPlayerNativeActivity s_self;
    /**
     * Built in onCreate with the Games API and scope but not connected there. Connections are
     * started by LoginToGMS, by the show-table methods when disconnected, by
     * onConnectionSuspended, and after sign-in resolution.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Keeps repeated onConnectionFailed calls from opening more than one resolution screen; it is
     * cleared when the RC_SIGN_IN result returns or when launching the screen throws.
     */
    private boolean mIntentInProgress; //要开始解析GooglePlay服务错误
    /**
     * Request code for the sign-in resolution screen started in onConnectionFailed and matched in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    protected UnityPlayer mUnityPlayer;

    /**
     * Created by registerInAppTransactionCallback. getAllProducts, RestorePurchases and
     * finishTransaction use it without a null check, so that method must run first; onDestroy sets
     * it back to null.
     */
    private IabHelper _iabHelper;
    /**
     * Written by the setup listener and reported by canMakePayments; it stays false until setup
     * succeeds.
     */
    private boolean _isInAppPurchaseSetup = false;
    /**
     * Last SKU passed to purchaseItem. Failure and already-owned replies report it because those
     * paths have no Purchase object to read from.
     */
    private String _attemptedPurchaseSku = "";

    /**
     * Ids that purchaseItem treats as consumable when already owned, and the ids getAllProducts
     * asks details for.
     */
    List<String> _consumableProductList = new ArrayList<String>();
    /**
     * Non-consumable ids: onCreate adds the unlock-all product, and RestorePurchases reports which
     * of these the inventory owns.
     */
    List<String> _nonConsumableProductList = new ArrayList<String>();
    /**
     * Successful billing purchases waiting to be consumed. mPurchaseFinishedListener appends to it
     * and mConsumeFinishedListener removes the first entry with a matching SKU.
     */
    List<Purchase> _purchaseList = new ArrayList<Purchase>();
    public List<String> skus;

    /**
     * Set once the Amazon games service reports ready.
     */
    AmazonGamesClient agsClient;

    /**
     * SKU bought by DebugActionUIThread; onCreate and mQueryFinishedListener repeat the same
     * literal separately, so all copies must change together.
     */
    String SKU_UNLOCK_ALL_POSITIONS = "com.belberel.belberel.playerposition.unlockallpositions";
    /**
     * Amazon purchasing listener registered in onCreate. purchaseItemUIThread reads its
     * madePurchases to choose between the restore dialog and a new purchase.
     */
    private static SampleIapManager sampleIapManager;
    /**
     * Features requested from Amazon GameCircle in initAmazonGame_internal.
     */
    EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Leaderboards, AmazonGamesFeature.Achievements);

    public UnityPlayerNativeActivity(){
        skus = new ArrayList<>();
    }

    /**
     * Product-listing listener that getAllProducts hands to queryInventoryAsync.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "onQueryInventoryFinished");

            String availableProduct = "com.belberel.belberel.playerposition.unlockallpositions";
            String jsonAvailableProductItems = "";
            boolean dummyPositions = true;

            // A fixed product list is reported instead of the queried inventory
            if(dummyPositions) {
                // The reply holds IsSuccess and an AvailableProducts array whose objects carry
                // description, title, numeric price, price locale and product id.
                jsonAvailableProductItems = "{\"IsSuccess\" : true, \"AvailableProducts\" : [" +
                        "{\"LocalizedDescription\" : \"Unlock All Positions\",  \"LocalizedTitle\" : \"Unlock All Positions\", " +
                        "\"Price\" : 3.990000, \"PriceLocale\" : \"en_IN@currency=USD\", \"ProductIdentifier\" : \"com.belberel.belberel.playerposition.unlockallpositions\" }" +
                        "]}";

                // Sent to OnLoadInAppProducts on InAppPurchaseHelper whatever the query result or
                // inventory contains.
                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnLoadInAppProducts", jsonAvailableProductItems);
            }
            if (!dummyPositions) {
                if (inventory.hasDetails(availableProduct)) {
                    Log.i(TAG, "hasDetails");
                    SkuDetails productDetails = inventory.getSkuDetails(availableProduct);
                    if (productDetails != null) {
                        Log.i(TAG, "productDetails: " + productDetails.getPrice());
                    }
                }


                if (result.isSuccess()) {
                    jsonAvailableProductItems += "{\"IsSuccess\" : true, \"AvailableProducts\" : [";
                    int availableProductsCount = 0;
                    for (int i = 0; i < _nonConsumableProductList.size(); i++) {
                        String productIdentifier = _nonConsumableProductList.get(i);

                        Purchase purchase = inventory.getPurchase(productIdentifier);
                        if (purchase != null) {
                            _iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        }

                        if (inventory.hasDetails(productIdentifier)) {
                            SkuDetails productDetails = inventory.getSkuDetails(productIdentifier);
                            if (availableProductsCount <= 0) {
                                jsonAvailableProductItems += String.format(Locale.US, "{\"LocalizedDescription\" : \"%s\",  \"LocalizedTitle\" : \"%s\", \"Price\" : %d, \"PriceLocale\" : \"%s\", \"ProductIdentifier\" : \"%s\" }",
                                        productDetails.getDescription(),
                                        productDetails.getTitle(),
                                        0,
                                        "",
                                        productIdentifier);
                            } else {
                                jsonAvailableProductItems += String.format(Locale.US, ",{\"LocalizedDescription\" : \"%s\",  \"LocalizedTitle\" : \"%s\", \"Price\" : %d, \"PriceLocale\" : \"%s\", \"ProductIdentifier\" : \"%s\" }",
                                        productDetails.getDescription(),
                                        productDetails.getTitle(),
                                        0,
                                        "",
                                        productIdentifier);

                            }
                            availableProductsCount++;



                        }
                    }

                    jsonAvailableProductItems += "]}";
                } else {
                    jsonAvailableProductItems = "{\"IsSuccess\" : false, \"AvailableProducts\" : []}";
                }

                Log.i(TAG, "OnLoadInAppProducts json: " + jsonAvailableProductItems);
                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnLoadInAppProducts", jsonAvailableProductItems);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase){

            // On success the purchase is kept in _purchaseList so finishTransaction can consume it
            // later, and Unity receives a record built from the purchase. A failed result or a
            // null purchase takes the else branch instead.
            if(result.isSuccess() && purchase != null){
                _purchaseList.add(purchase);

                // DateFormat.format takes an Object and accepts a Date or a Number, throwing
                // IllegalArgumentException for anything else; Locale.US keeps the digits
                // independent of the device locale.
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
                String time = formatter.format(purchase.getPurchaseTime());

                // NotificationIdentifier is empty and StartId is 0 in this record; Locale.US also
                // keeps the %d and %b output locale-independent.
                String transactionStatusJSon = String.format(Locale.US, "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", " +
                                "\"PurchaseTime\" : \"%s\", \"PurchaseStatus\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",

                        purchase.getOrderId(),
                        purchase.getSku(),

                        time,
                        purchase.getPurchaseState(),
                        purchase.getDeveloperPayload(),
                        "",
                        0,
                        result.isSuccess());

                Log.i(TAG, "json OnInAppTransactionComplete 5 : " + transactionStatusJSon);

                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);
            }else{
                // With no purchase to read, only the attempted SKU is real; order, time and
                // payload are empty, status is 0, and IsSuccess is false.
                String transactionStatusJSon = String.format(Locale.US, "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", " +
                                "\"PurchaseTime\" : \"%s\", \"PurchaseStatus\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",

                        "",
                        _attemptedPurchaseSku,

                        "",
                        0,
                        "",
                        "",
                        0,
                        false);

                Log.i(TAG, "json OnInAppTransactionComplete 6 : " + transactionStatusJSon);

                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // A failed consumption sends nothing to Unity and leaves the purchase in
            // _purchaseList.
            if (result.isSuccess()) {
                int indexPurchaseToRemove = -1;
                // Only the first entry for this SKU is removed, so if the same SKU was stored
                // twice, the second stays for a later finishTransaction.
                for(int i = 0; i < _purchaseList.size(); i++){
                    if(_purchaseList.get(i).getSku().equals(purchase.getSku())){
                        indexPurchaseToRemove = i;
                        break;
                    }
                }

                if(indexPurchaseToRemove != -1) {
                    _purchaseList.remove(indexPurchaseToRemove);
                }

                Log.i(TAG, "json: " + purchase.getSku());

                // Unity receives the bare SKU string here, not JSON.
                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppProductConsumeFinished", purchase.getSku());
            }
        }
    };


    /**
     * Restore listener used by RestorePurchases; it reports which non-consumable ids the inventory
     * owns.
     */
    IabHelper.QueryInventoryFinishedListener mRestorePurchasesQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            String purchasedProductListJson = "";
            if (result.isSuccess()) {
                purchasedProductListJson += "{\"IsSuccess\" : true, \"RestoredProducts\" : [";
                int purchaseCount = 0;
                // Only ids in _nonConsumableProductList are checked, so owned products outside
                // that list are never reported.
                for (int i = 0; i < _nonConsumableProductList.size(); i++) {
                    String productIdentifier = _nonConsumableProductList.get(i);
                    if (inventory.hasPurchase(productIdentifier)) {
                        // The first match is written without a comma and later ones with a leading
                        // comma. With owned ids a and b this gives RestoredProducts : ["a","b"],
                        // and with none an empty array.
                        if (purchaseCount <= 0) {
                            purchasedProductListJson += String.format(Locale.US, "\"%s\"", productIdentifier);
                        } else {
                            purchasedProductListJson += String.format(Locale.US, ",\"%s\"", productIdentifier);
                        }
                        purchaseCount++;
                    }
                }
                purchasedProductListJson += "]}";
            } else {
                // A failed query still replies, with IsSuccess false and an empty list.
                purchasedProductListJson = "{\"IsSuccess\" : false, \"RestoredProducts\" : []}";
            }

            Log.i(TAG, "purchasedProductListJson:" + purchasedProductListJson);

            Log.i(TAG, "json: " + purchasedProductListJson);

            UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnRestoredPurchases", purchasedProductListJson);
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {

        Log.i(TAG, "UnityPlayerNativeActivity-onCreate start");

        // Published first, because later static calls from Unity depend on it.
        s_self = this;

        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Registering the unlock-all SKU as non-consumable lets RestorePurchases report it. It
        // also sends purchaseItem's already-owned path to the restore dialog for it.
        _nonConsumableProductList.add("com.belberel.belberel.playerposition.unlockallpositions");
        sampleIapManager = new SampleIapManager();
        // From here on, Amazon purchase responses go to sampleIapManager.
        PurchasingService.registerListener(getApplicationContext(), sampleIapManager);

        // takeSurface(null) stops the window handing its surface to NativeActivity's native
        // callbacks, leaving it to the UnityPlayer view set below.
        getWindow().takeSurface(null);

        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // RGBX_8888 gives the window a 32-bit pixel format without alpha.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // The hide_status_bar player setting defaults to true when absent, so fullscreen applies
        // unless the setting is explicitly false.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true)){
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(mUnityPlayer);
        // Focus on the player view lets it receive key input.
        mUnityPlayer.requestFocus();

        // The client is only built here and connected later. addApiIfAvailable lets the build
        // succeed even where the Games API is unavailable.
        mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayerNativeActivity.this).
                addApiIfAvailable(Games.API).
                addScope(Games.SCOPE_GAMES).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).
                build();

        Log.i(TAG, "UnityPlayerNativeActivity-onCreate end");
    }

    @Override protected void onDestroy ()
    {
        // Releases billing before Unity quits; nulling the field keeps the null checks in
        // purchaseItem and onActivityResult from reaching a disposed helper.
        if (_iabHelper != null) _iabHelper.dispose();
        _iabHelper = null;

        // Shuts the Unity player down before the activity itself is torn down.
        mUnityPlayer.quit();

        super.onDestroy();
    }

    protected void OnStart() {

    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Tells Unity about each configuration change the activity receives.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded so Unity learns when the window gains or loses focus.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event){
        Log.i("UnityPlayerNativeActivity", "event: " + event.toString());
        // ACTION_MULTIPLE events go straight to Unity; all others take the normal dispatch path,
        // which reaches onKeyDown and onKeyUp below.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) :  super.dispatchKeyEvent(event);
    }

    @Override public void onBackPressed()
    {
        Log.e("UnityPlayerNativeActivity", "onBackPressed");

        // Back press unlocks a fixed Google achievement when signed in and shows a toast.
        // super.onBackPressed is not called, so the activity does not finish.
        OnAchivemetUnlocked("CgkItMOd4JoNEAIQFA");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayerNativeActivity.this, "on Back Pressed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Log.i("UnityPlayerNativeActivity", "onKeyUp : " + keyCode);
        // The back key is consumed on both key-up and key-down, so Unity never receives it.
        if(KeyEvent.KEYCODE_BACK == keyCode)
        {
            return true;
        }
        // Other keys go to Unity, and its return value decides whether the event counts as
        // handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i("UnityPlayerNativeActivity", "onKeyDown : " + keyCode);

        if(KeyEvent.KEYCODE_BACK == keyCode)
        {
            Log.i("UnityPlayerNativeActivity", "KEYCODE_BACK");
            return true;
        }
        return mUnityPlayer.injectEvent(event);

    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        Log.i("UnityPlayerNativeActivity", "onTouchEvent : " + event.toString());
        // Each touch is logged and then injected into Unity.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        // Joystick, mouse and other generic motion events also go to Unity.
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Static hook that starts a purchase of the unlock-all SKU when an instance exists; with none,
     * it only logs.
     */
    public static void DebugAction(){
        if(s_self != null){
            s_self.DebugActionUIThread();
        }
        Log.e("UnityPlayerNativeActivity" , "DebugAction");
    }

    /**
     * Runs on the calling thread, not posted to the UI thread; it routes through purchaseProduct
     * to purchaseItem.
     */
    public void DebugActionUIThread(){
        purchaseProduct(SKU_UNLOCK_ALL_POSITIONS, false);
        Log.e("UnityPlayerNativeActivity" , "DebugActionUIThread");
    }

    // -----------------------C# to Java
    public static void LoginToGMS(String returnObjectName){
        // Records which Unity object gets the sign-in reply, then connects on the UI thread if the
        // client is disconnected. When already connected, no message is sent back.
        _returnObjectName = returnObjectName;
        Log.i("UnityPlayerNativeActivity", "LoginToGMS");
        Log.i("UnityPlayerNativeActivity", "LoginToGMS s_self.mGoogleApiClient != null ");
        Log.i("UnityPlayerNativeActivity", "LoginToGMS s_self.mGoogleApiClient.isConnected() ");
        if(!s_self.mGoogleApiClient.isConnected()) {
            // The Thread is used only as a Runnable: runOnUiThread calls its run method on the UI
            // thread and no new thread is started.
            s_self.runOnUiThread(new Thread(new Runnable() {
                public void run()
                {
                    Log.e("UnityPlayerNativeActivity", "LoginToGMS run()");
                    s_self.mGoogleApiClient.connect();
                }
            }));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Replies to the object saved by LoginToGMS with IsSuccess true and the player id as
        // AppID. This fires after every successful connection, reconnections included, so Unity
        // may get it more than once.
        Log.e("UnityPlayerNativeActivity", "onConnected !!!");
        Log.e("UnityPlayerNativeActivity", "getID: "+ Games.Players.getCurrentPlayerId(mGoogleApiClient));
        Log.e("UnityPlayerNativeActivity", "getName: "+ Games.API.getName());
        JSONObject result = new JSONObject();
        try {
            // accumulate on a new key stores the plain value, so the reply looks like
            // {"IsSuccess":true,"AppID":"<player id>"}.
            result.accumulate("IsSuccess", true);
            result.accumulate("AppID", Games.Players.getCurrentPlayerId(mGoogleApiClient));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "json: " + result.toString());
        UnityPlayer.UnitySendMessage(_returnObjectName, "CallbackRecieved", result.toString());
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("UnityPlayerNativeActivity", "onConnectionSuspended: "+ i);
        // Reconnects at once; the next successful connection sends the sign-in message again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("UnityPlayerNativeActivity", "onConnectionFailed: "+ connectionResult.toString());
        // If a resolution exists and none is open, its screen starts with RC_SIGN_IN and
        // onActivityResult continues the flow. Without a resolution nothing happens and Unity gets
        // no reply.
        if (!mIntentInProgress && connectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (Exception e) {
                // If starting the screen throws, the flag is cleared and a plain connect is tried
                // again.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }

    }

    // Amazon Game
    public static void initAmazonGameCircle(String returnObjectName){
        // Saves the reply target, then initializes GameCircle on the calling thread; unlike the
        // Google entry points, it does not post to the UI thread.
        Log.i("amazon_gamecirecle", "initAmazonGameCircle");
        _returnObjectName = returnObjectName;
        s_self.initAmazonGame_internal();
    }

    public void initAmazonGame_internal()
    {

        Log.i("amazonGameCircle", "initAmazonGame_internal");

        // Both callbacks reply CallbackRecieved to _returnObjectName. Ready sends IsSuccess true
        // with AppID set to the literal userAmazon; not-ready sends only IsSuccess false.
        AmazonGamesCallback callback = new AmazonGamesCallback() {
            /**
             * Called when the Amazon Games service is ready to be used.
             */
            @Override
            public void onServiceReady(AmazonGamesClient amazonGamesClient) {
                // Store the client
                agsClient = amazonGamesClient;
                Log.e("amazonGameCircle", "onServiceReady:");

                JSONObject result = new JSONObject();
                try {
                    result.accumulate("IsSuccess", true);
                    result.accumulate("AppID", "userAmazon");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "json: " + result.toString());
                UnityPlayer.UnitySendMessage(_returnObjectName, "CallbackRecieved",
                        result.toString());
            }
            /**
             * Called when the Amazon Games service is not ready to be used.
             */
            @Override
            public void onServiceNotReady(AmazonGamesStatus status) {
                Log.e("amazonGameCircle", "onServiceNotReady");

                JSONObject result = new JSONObject();
                try {
                    result.accumulate("IsSuccess", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(_returnObjectName, "CallbackRecieved",
                        result.toString());
            }

        };

        // Initialization is asynchronous; one of the callbacks above fires later with the outcome.
        AmazonGamesClient.initialize(this, callback, myGameFeatures);
        Log.e("UnityPlayerNativeActivity","onResume: getPurchaseUpdates");
    }
    public static void LoadAchievementsList(final String objectName) {

        // Unity entry point: moves the load onto the UI thread, with objectName as the reply
        // target.
        Log.e("LoadAchievements", "LoadAchievements objectName: " + objectName);

        s_self.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run()
            {
               s_self.onLoadAchievements(objectName);
            }
        }));
    }

    public void onLoadAchievements(final String objectName)
    {

        final JSONObject achievementListJson = new JSONObject();
        final JSONArray jsonArray = new JSONArray();
        Log.i("onLoadAchievements", "objectName: " + objectName);

        Log.e("google_leaderboard", "play_store" );

        // When not signed in, objectName receives no reply at all.
        if (s_self.mGoogleApiClient != null && s_self.mGoogleApiClient.isConnected())
        {
            Log.i("google_leaderboard", "onLoadAchievements objectName:" + objectName);

            // The true argument forces a reload from the server instead of cached data.
            PendingResult<Achievements.LoadAchievementsResult> pendingAchievements = Games.Achievements.load(mGoogleApiClient, true);
            pendingAchievements.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
                    AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();
                    boolean isUnlocked = false;

                    for (Achievement achievement : achievementBuffer)
                    {
                        // Only STATE_UNLOCKED counts as unlocked; the revealed and hidden states
                        // both give false.
                        isUnlocked = achievement.getState() == Achievement.STATE_UNLOCKED;

                        Log.e("onLoadAchievements", "achievement id: " + achievement.getAchievementId() + " isUnlocked: " + isUnlocked);
                        try
                        {
                            // Each achievement goes to Unity as its own CallbackRecieved message
                            // with achievementID, isUnlocked and a progress fixed at 0; the
                            // collected array below is only logged.
                            JSONObject achievementJson = new JSONObject();
                            achievementJson.put("achievementID", achievement.getAchievementId());
                            achievementJson.put("isUnlocked", isUnlocked);
                            achievementJson.put("progress", 0);

                            jsonArray.put(achievementJson);

                            Log.i(TAG, "json: " + achievementJson.toString());
                            UnityPlayer.UnitySendMessage(objectName, "CallbackRecieved",
                                    achievementJson.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Releasing the buffer after the loop frees its data; no achievement is read
                    // after this point.
                    achievementBuffer.release();


                    try {
                        Log.i(TAG, "json: " + achievementListJson.put("Array", jsonArray).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    static public void LoadLeaderboardScores(final String leaderboardID, final String objectName){

        // Unity entry point: runs the score load on the UI thread and replies to objectName.
        Log.e("leaderboard" , "LoadLeaderboardScores leaderboardID: " + leaderboardID + " objectName: " + objectName);

        s_self.runOnUiThread(new Thread(new Runnable() {
            public void run()
            {
                s_self.onLoadLeaderboardScores(leaderboardID, objectName);
            }
        }));
    }

    public void onLoadLeaderboardScores(final String leaderboardID, final String objectName)
    {

        Log.e("leaderboard" , "buildConfig: " + "play_store");

        Log.e("leaderboard" , "onLoadLeaderboardScores leaderboardID: " + leaderboardID + " tableNumber: " + objectName);

        Log.e("google_leaderboard", "play_store" );

        if (s_self.mGoogleApiClient != null && s_self.mGoogleApiClient.isConnected())
        {
            Log.i("google_leaderboard", "submit score: " + leaderboardID);

            // Loads the signed-in player's all-time public score for the given leaderboard.
            PendingResult<Leaderboards.LoadPlayerScoreResult> results = Games.Leaderboards.
                    loadCurrentPlayerLeaderboardScore(s_self.mGoogleApiClient,
                            leaderboardID.toString(), LeaderboardVariant.TIME_SPAN_ALL_TIME,
                            LeaderboardVariant.COLLECTION_PUBLIC);

            results.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                    Log.i("google_leaderboard", "scoreResult: " + scoreResult.toString());
                    int score = 0;
                    LeaderboardScore lbScore = scoreResult.getScore();
                    // A missing or invalid score reports 0, the same as a real score of zero.
                    if(lbScore != null && lbScore.isDataValid())
                    {
                        Log.i("google_leaderboard", "scoreResult: " + lbScore.toString());
                        // Narrowing the long raw score to int keeps only its low 32 bits:
                        // 5000000000 becomes 705032704.
                        score = (int)lbScore.getRawScore();
                    }
                    Log.i(TAG, "json: " + JSON.toJSONString(score));
                    // fastjson writes the int as bare digits, so Unity receives a string such as
                    // 42.
                    UnityPlayer.UnitySendMessage(objectName, "CallbackRecieved",
                            JSON.toJSONString(score));
                }
            });
        }
    }

    public static void SendLeaderboardsScore(final long score, final String tableID) {

        // Unity entry point: submission runs on the UI thread and nothing is sent back.
        Log.e("leaderboard" , "SendLeaderboardsScore score: " + score + " tableID: " + tableID);

        s_self.runOnUiThread(new Thread(new Runnable() {
            public void run()
            {
                s_self.onSendLeaderboardScore(score, tableID);
            }
        }));
    }

    public void onSendLeaderboardScore(long score, String tableID)
    {
        Log.e("leaderboard" , "SendLeaderboardTable score: " + score + " tableID: " + tableID);

        Log.e("google_leaderboard", "play_store" );

        if (s_self.mGoogleApiClient != null && s_self.mGoogleApiClient.isConnected())
        {
            Log.e("google_leaderboard", "submit score: " + tableID);

            // No result callback is attached, and when the client is disconnected the score is
            // dropped.
            Games.Leaderboards.submitScore(mGoogleApiClient, tableID, score);
        }
    }

    public static void ShowAchievementsTable(final int tableNumber){
        // Unity entry point for the achievements screen.
        Log.e("leaderboard" , "ShowAchievementsTable: " + tableNumber);
        s_self.runOnUiThread(new Thread(new Runnable() {
            public void run()
            {
                s_self.onShowAchievementsTable( tableNumber);
            }
        }));
    }

    public void onShowAchievementsTable( int tableNumber)
    {
        if(s_self.mGoogleApiClient != null && s_self.mGoogleApiClient.isConnected())
        {

            Log.e("UnityPlayerNativeActivity", "onShowAchievementsTable");
            if( tableNumber < 0){
                // The screen's result returns under REQUEST_LEADERBOARD, where a
                // reconnect-required code disconnects the client.
                startActivityForResult(Games.Achievements.getAchievementsIntent(
                        mGoogleApiClient), REQUEST_LEADERBOARD);
            }
            else{
                startActivityForResult(Games.Achievements.getAchievementsIntent(
                        mGoogleApiClient), REQUEST_LEADERBOARD);
            }
        }else{
            // When disconnected, a connect starts instead and no screen opens, so Unity must call
            // again after signing in.
            s_self.mGoogleApiClient.connect();
        }

    }

    public static void ShowLeaderboardTable(final int tableNumber){

        // Unity entry point for the leaderboard screens.
        Log.e("leaderboard" , "ShowLeaderboardTable: " + tableNumber);
        s_self.runOnUiThread(new Thread(new Runnable() {
            public void run()
            {
                s_self.onShowLeaderboardTable( tableNumber);
            }
        }));

    }

    public void onShowLeaderboardTable( int tableNumber)
    {
        if(s_self.mGoogleApiClient != null && s_self.mGoogleApiClient.isConnected()){

            Log.e("UnityPlayerNativeActivity", "onShowLeaderboardTable");
            // A negative number opens the list of all leaderboards; any other value opens one
            // fixed leaderboard.
            if( tableNumber < 0){
                startActivityForResult(
                    Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),
                            REQUEST_LEADERBOARD);
            }
            else{
                startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
                            "CgkItMOd4JoNEAIQAw"),
                    REQUEST_LEADERBOARD);
            }
        }else{
            // As with achievements, a disconnected client only starts connecting here.
            s_self.mGoogleApiClient.connect();
        }
    }



    public static void GetLeaderboardScore(final String leaderboardID){
        // Unity entry point; the reply goes to _returnObjectName rather than to a per-call object
        // name.
        Log.e("leaderboard" , "GetLeaderboardScore: " + leaderboardID);

        s_self.runOnUiThread(new Thread(new Runnable() {
            public void run() {
                onGetLeaderboardScore(leaderboardID);
            }
        }));

    }

    public static void onGetLeaderboardScore(final String leaderboardID){

        Log.e("leaderboard" , "onGetLeaderboardScore: " + leaderboardID);
            // Being static, it reaches the client through s_self; when disconnected, nothing is
            // sent.
            if(s_self.mGoogleApiClient != null && s_self.mGoogleApiClient.isConnected()){
                PendingResult<Leaderboards.LoadPlayerScoreResult> results = Games.Leaderboards.
                        loadCurrentPlayerLeaderboardScore(s_self.mGoogleApiClient,
                            leaderboardID,  LeaderboardVariant.TIME_SPAN_ALL_TIME,
                            LeaderboardVariant.COLLECTION_PUBLIC);

                results.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        LeaderboardScore lbScore = scoreResult.getScore();
                        int score = 0;
                        // Unlike onLoadLeaderboardScores this skips the isDataValid check: a null
                        // score gives 0, and the long is cast to int the same way.
                        if (lbScore != null) {
                            score = (int)lbScore.getRawScore();
                        }
                        UnityPlayer.UnitySendMessage(_returnObjectName, "CallbackRecieved", JSON.toJSONString(score));
                    }
                });
            }
    }

    public static void UnlockAchievement(final String achievementID){

        // Unity entry point; the unlock runs on the UI thread.
        Log.e("leaderboard" , "UnlockAchievement: " + achievementID);

        s_self.runOnUiThread(new Thread(new Runnable() {
            public void run() {
                s_self.OnAchivemetUnlocked(achievementID);
            }
        }));
    }

    public void OnAchivemetUnlocked(String achivement){
        Log.d("Achivements", "OnAchivemetUnlocked: " + achivement);

        // The unlock is not confirmed back to Unity, and when disconnected it is dropped rather
        // than queued.
        if(s_self.mGoogleApiClient != null && s_self.mGoogleApiClient.isConnected()){
            Games.Achievements.unlock(s_self.mGoogleApiClient, achivement);
        }
    }

    public void registerInAppTransactionCallback() {

        String base64EncodedPublicKey =
                "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Must run before getAllProducts, RestorePurchases or finishTransaction. Setup is
        // asynchronous, and _isInAppPurchaseSetup stays false until the listener below reports
        // success.
        _iabHelper = new IabHelper(this, base64EncodedPublicKey);
        _iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    _isInAppPurchaseSetup = true;
                }else{
                    _isInAppPurchaseSetup = false;
                }
            }
        });
    }

    public void canMakePayments(){
        // Reports the setup flag to InAppPurchaseHelper as the string true or false; a call before
        // setup finishes reports false.
        if(_isInAppPurchaseSetup) {
            Log.i(TAG, "json: " + JSON.toJSONString(true));
            UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnCanMakePaymentsComplete", JSON.toJSONString(true));
        }else{
            Log.i(TAG, "json: " + JSON.toJSONString(false));
            UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnCanMakePaymentsComplete", JSON.toJSONString(false));
        }

    }

    public void getAllProducts() {
        // Requests details for _consumableProductList; the reply goes through
        // mQueryFinishedListener.
        _iabHelper.queryInventoryAsync(true, _consumableProductList, mQueryFinishedListener);
    }
    public static void nativeOnPurchaseDone(final String productId, final boolean iOk){

        Log.e(TAG , "nativeOnPurchaseDone: " + productId + " iOK: " + iOk);

        // Builds a transaction record from only the given product id and success flag and sends it
        // to OnInAppTransactionComplete; the other fields are empty strings or 0.
        String transactionStatusJSon = String.format(Locale.US, "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", " +
                        "\"PurchaseTime\" : \"%s\", \"PurchaseStatus\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",

                "",
                productId,

                "",
                0,
                "",
                "",
                0,
                iOk);
        Log.i(TAG, "json OnInAppTransactionComplete 1 : " + transactionStatusJSon);

        UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);
    }

    public void purchaseItem(final String productIdentifier) {
        // Saved first, so every reply path, failures included, can name the product.
        _attemptedPurchaseSku = productIdentifier;

        if (_iabHelper != null) {
            try {

                // Synchronous counterpart of queryInventoryAsync: it runs on the caller's thread,
                // and the owned check below depends on its answer.
                Inventory inventory = _iabHelper.queryInventory(true, null, null);

                // An owned item is not bought again. A consumable shows the error dialog and
                // reports IsSuccess false; a non-consumable shows the restore dialog and reports
                // IsSuccess true.
                if (inventory.hasPurchase(productIdentifier)) {
                    final boolean isConsumableProduct = _consumableProductList.contains(productIdentifier);

                    final UnityPlayerNativeActivity activity = this;

                    // The dialog must be built and shown on the UI thread, while this method can
                    // be reached from another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String alertDialogTitle = "";
                            String alertDialogMsg = "";
                            String strJSon = "";
                            if (isConsumableProduct) {
                                alertDialogTitle = getString(R.string.inapp_purchase_error_dialog_title);
                                alertDialogMsg = getString(R.string.inapp_purchase_error_dialog_msg);

                                strJSon = String.format(Locale.US, "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", " +
                                        "\"PurchaseTime\" : \"%s\", \"PurchaseStatus\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",

                                        "",
                                        _attemptedPurchaseSku,

                                        "",
                                        0,
                                        "",
                                        "",
                                        0,
                                        false);
                            } else {
                                alertDialogTitle = getString(R.string.inapp_restore_dialog_title);
                                alertDialogMsg = getString(R.string.inapp_restore_dialog_msg);

                                strJSon = String.format(Locale.US, "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", " +
                                        "\"PurchaseTime\" : \"%s\", \"PurchaseStatus\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",

                                        "",
                                        _attemptedPurchaseSku,

                                        "",
                                        0,
                                        "",
                                        "",
                                        0,
                                        true);

                            }

                            final String transactionStatusJSon = strJSon;

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

                            alertDialog.setTitle(alertDialogTitle);
                            alertDialog.setMessage(alertDialogMsg);

                            // Unity hears the outcome only when Ok is tapped; cancelling the
                            // dialog any other way sends nothing.
                            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i(TAG, "json OnInAppTransactionComplete 3 : " + transactionStatusJSon);
                                    UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);

                                    dialog.dismiss();
                                }
                            });


                            // Showing Alert Message
                            alertDialog.create().show();
                        }
                    });


                } else {
                    try {
                        // 10001 is the request code the billing screen returns with.
                        // onActivityResult passes unmatched codes to the helper, and the listener
                        // given here receives the purchase outcome.
                        _iabHelper.launchPurchaseFlow(this, productIdentifier, 10001, mPurchaseFinishedListener, "");
                    } catch (IllegalStateException ise) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void purchaseItemUIThread(final String productIdentifier) {
        // Amazon path: a SKU already in madePurchases gets the restore dialog and a success record
        // when Ok is tapped. Otherwise PurchasingService.purchase starts the buy, and
        // sampleIapManager receives the response. The dialog is built directly here, so callers
        // must be on the UI thread.
        if(sampleIapManager.madePurchases.contains(productIdentifier))
        {
            String alertDialogTitle = getString(R.string.inapp_restore_dialog_title);
            String alertDialogMsg = getString(R.string.inapp_restore_dialog_msg);

            final String transactionStatusJSon = String.format(Locale.US, "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", " +
                            "\"PurchaseTime\" : \"%s\", \"PurchaseStatus\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",

                    "",
                    productIdentifier,

                    "",
                    0,
                    "",
                    "",
                    0,
                    true);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(s_self);

            alertDialog.setTitle(alertDialogTitle);
            alertDialog.setMessage(alertDialogMsg);

            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG, "json OnInAppTransactionComplete 4: " + transactionStatusJSon);
                    UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);

                    dialog.dismiss();
                }
            });


            // Showing Alert Message
            alertDialog.create().show();
        } else {
            Log.i(TAG, "PurchasingService purchaseItemUIThread: " + productIdentifier);
            PurchasingService.purchase(productIdentifier);
        }
    }

    void purchaseProduct(String productIdentifier, boolean isConsumable)
    {
        // isConsumable plays no part: every call goes to the Google billing path in purchaseItem.
        purchaseItem(productIdentifier);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code selects one of three paths: sign-in resolution, Play Games screens, or
        // anything else, which goes to the billing helper.
        Log.e("UnityPlayerNativeActivity", "onActivityResult resultCode: "+ resultCode + " requestCode: "+ requestCode);

        if (requestCode == RC_SIGN_IN) {
            mIntentInProgress = false;

            // Reconnects after sign-in unless the user cancelled or a connection is already under
            // way.
            if (!mGoogleApiClient.isConnecting()) {
                if (resultCode != RESULT_CANCELED) {
                    Log.e("google-services", " connect");
                    mGoogleApiClient.connect();
                }
            }
        } else if (requestCode == REQUEST_LEADERBOARD) {

            // A reconnect-required result, or the numeric result 10006, disconnects the client, so
            // the next show call starts a fresh connect.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED ||
                    resultCode == 10006) {
                mGoogleApiClient.disconnect();
            }
        } else {

            // If there is no helper, or the helper does not claim the result, the default handling
            // runs.
            if (_iabHelper == null || !_iabHelper.handleActivityResult(requestCode,
                    resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }else{
                // When the helper claims the result, this branch also sends Unity a record for
                // _attemptedPurchaseSku with IsSuccess false.
                String transactionStatusJSon = String.format(Locale.US, "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", " +
                                "\"PurchaseTime\" : \"%s\", \"PurchaseStatus\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",

                        "",
                        _attemptedPurchaseSku,

                        "",
                        0,
                        "",
                        "",
                        0,
                        false);

                Log.i(TAG, "json OnInAppTransactionComplete 2 : " + transactionStatusJSon);

                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);
            }
        }
    }

    public void finishTransaction(int startPurchaseReqID, String productIdentifier){
        // Consumes the first stored purchase whose SKU matches productIdentifier; an unknown or
        // already-consumed SKU does nothing.
        Purchase thePurchase = null;
        for(int i = 0; i < _purchaseList.size(); i++){
            if(_purchaseList.get(i).getSku().equals(productIdentifier)){
                thePurchase = _purchaseList.get(i);
                break;
            }
        }

        if(thePurchase != null) {

            final Purchase fThePurchase = thePurchase;

            // Posting to the main looper starts consumeAsync on the UI thread whatever thread
            // Unity called from. The result reaches mConsumeFinishedListener, which removes the
            // entry.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    _iabHelper.consumeAsync(fThePurchase, mConsumeFinishedListener);
                }
            });


        }
    }

    public void RestorePurchases() {
        // Queries the owned non-consumables; Unity gets the answer as OnRestoredPurchases through
        // mRestorePurchasesQueryFinishedListener.
        _iabHelper.queryInventoryAsync(true, _nonConsumableProductList, mRestorePurchasesQueryFinishedListener);
    }

    public void RestorePurchasesAmazon(){

        // Only logs: no Amazon purchases are restored here and Unity receives no reply.
        Log.i(TAG, "RestorePurchasesAmazon");
    }

}
