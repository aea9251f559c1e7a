/*
 * Stand-in for Google Play games services' LeaderboardScore: the player's score on a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rawScore;

    LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }

    public boolean isDataValid() {
        return true;
    }

    @Override
    public String toString() {
        return "LeaderboardScore{rawScore=" + rawScore + "}";
    }
}
