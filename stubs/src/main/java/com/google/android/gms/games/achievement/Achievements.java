/*
 * Stand-in for Google Play games services' Achievements: unlocks are kept in memory, and a load
 * lists every achievement it was told of with its state.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {
    public static class LoadAchievementsResult {
        private final AchievementBuffer achievements;

        LoadAchievementsResult(AchievementBuffer achievements) {
            this.achievements = achievements;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    private final Map<String, Integer> states = new LinkedHashMap<String, Integer>();

    public void unlock(GoogleApiClient apiClient, String id) {
        states.put(id, Achievement.STATE_UNLOCKED);
    }

    /**
     * Lists only ids unlocked through this object, unlike Play Games services, whose load lists
     * every achievement of the game, locked ones included; forceReload is ignored.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        List<Achievement> achievements = new ArrayList<Achievement>();
        for (Map.Entry<String, Integer> entry : states.entrySet()) {
            achievements.add(new Achievement(entry.getKey(), entry.getValue()));
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(achievements)));
    }

    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }
}
