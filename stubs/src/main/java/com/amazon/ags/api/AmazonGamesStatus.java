/*
 * Stand-in for Amazon GameCircle's service states (the stand-in is always ready, so it names none).
 */
package com.amazon.ags.api;

public enum AmazonGamesStatus {
}
