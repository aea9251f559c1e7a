/*
 * Holds the avatar's height, skin color and gender code, filled from the avatar columns of the
 * GameSettings row and written back from JSON by GameSettingsDataAccessHelper.
 */
package com.belberel.belberel;

public class AvatarSettings
{
    private float _height;
    private float _skinColor;
    private int _gender;

    public float getHeight()
    {
        return _height;
    }
    public void setHeight(float value)
    {
        _height = value;
    }

    public float getSkinColor()
    {
        return _skinColor;
    }
    public void setSkinColor(float value)
    {
        _skinColor = value;
    }

    public int getGender()
    {
        return _gender;
    }
    public void setGender(int value)
    {
        _gender = value;
    }
}
