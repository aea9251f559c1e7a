/*
 * Stand-in for Amazon GameCircle's client. The GameCircle service is not rebuilt: initialize()
 * reports a ready client on the main thread.
 */
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class AmazonGamesClient {
    private AmazonGamesClient() {
    }

    public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onServiceReady(new AmazonGamesClient());
            }
        });
    }
}
