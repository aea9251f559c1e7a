/*
 * Stand-in for Amazon GameCircle's features a game asks for.
 */
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Leaderboards, Achievements
}
