/*
 * Holds the music and sound-effect volumes and the hint settings, kept inside GameSettings and
 * mapped to table columns by GameSettingsDataAccessHelper.
 */
package com.belberel.belberel;

public class GeneralSettings
{
    private float _musicVolume;
    private float _sfxVolume;
    private int _gameHintsShowMode;
    /**
     * Saved to the database as the text "true" or "false" and read back through stringToBool.
     */
    private boolean _isGameHintsShown;

    public float getMusicVolume()
    {
        return _musicVolume;
    }
    public void setMusicVolume(float value)
    {
        _musicVolume = value;
    }

    public float getSfxVolume()
    {
        return _sfxVolume;
    }
    public void setSfxVolume(float value)
    {
        _sfxVolume = value;
    }

    public int getGameHintsShowMode()
    {
        return _gameHintsShowMode;
    }
    public void setGameHintsShowMode(int value)
    {
        _gameHintsShowMode = value;
    }

    public boolean getIsGameHintsShown()
    {
        return _isGameHintsShown;
    }
    public void setIsGameHintsShown(boolean value)
    {
        _isGameHintsShown = value;
    }
}
