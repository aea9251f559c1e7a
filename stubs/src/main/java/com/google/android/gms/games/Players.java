/*
 * Stand-in for Google Play games services' Players: the player signed in on this device.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    static final String LOCAL_PLAYER_ID = "local_player";

    public String getCurrentPlayerId(GoogleApiClient apiClient) {
        return apiClient.isConnected() ? LOCAL_PLAYER_ID : null;
    }
}
