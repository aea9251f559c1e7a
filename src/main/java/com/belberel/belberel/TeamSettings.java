/*
 * Bean holding skin, jersey and shorts colour values for a team, each a single float, accessed
 * only through these getters and setters.
 */
package com.belberel.belberel;

public class TeamSettings {
    private float _skinColor;
    private float _jerseyColor;
    private float _shortsColor;

    public float getSkinColor() { return _skinColor; }

    public void setSkinColor(float skinColor) { _skinColor = skinColor; }

    public float getJerseyColor() { return _jerseyColor; }

    public void setJerseyColor(float jerseyColor) { _jerseyColor = jerseyColor; }

    public float getShortsColor() { return _shortsColor; }

    public void setShortsColor(float shortsColor) { _shortsColor = shortsColor; }
}
