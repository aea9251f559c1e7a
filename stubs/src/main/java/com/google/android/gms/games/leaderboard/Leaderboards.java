/*
 * Stand-in for Google Play games services' Leaderboards: each leaderboard keeps the player's best
 * score in memory.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static class LoadPlayerScoreResult {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        /** Null when the player has no score on the leaderboard. */
        public LeaderboardScore getScore() {
            return score;
        }
    }

    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        // Always keeps the larger score, unlike Play Games services, where a leaderboard may rank
        // smaller scores better.
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient apiClient,
            String leaderboardId, int span, int leaderboardCollection) {
        // Ignores span and leaderboardCollection: every time span gives the same best score.
        Long best = bestScores.get(leaderboardId);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(best == null ? null : new LeaderboardScore(best)));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }
}
