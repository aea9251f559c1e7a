/*
 * Stand-in for Amazon GameCircle's callback: told whether the service is ready.
 */
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceReady(AmazonGamesClient amazonGamesClient);

    void onServiceNotReady(AmazonGamesStatus status);
}
