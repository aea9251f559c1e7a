/*
 * Combines the general, avatar, my-team and opponent-team settings and a court number into one
 * object. GameSettingsDataAccessHelper fills it from a database row, and fastjson converts it to
 * and from JSON through these getters and setters.
 */
package com.belberel.belberel;

public class GameSettings
{
    /**
     * Null until set. saveGameSettingsToDb reads every section, so JSON that lacks one makes the
     * save fail.
     */
    private GeneralSettings _generalSettings;
    private AvatarSettings _avatarSettings;
    private TeamSettings _myTeamSettings;
    private TeamSettings _opponentTeamSettings;
    private int _court;

    public GeneralSettings getGeneralSettings()
    {
        return _generalSettings;
    }
    public void setGeneralSettings(GeneralSettings value)
    {
        _generalSettings = value;
    }
    public AvatarSettings getAvatarSettings()
    {
        return _avatarSettings;
    }
    public void setAvatarSettings(AvatarSettings value)
    {
        _avatarSettings = value;
    }
    public TeamSettings getMyTeamSettings()
    {
        return _myTeamSettings;
    }
    public void setMyTeamSettings(TeamSettings value)
    {
        _myTeamSettings = value;
    }
    public TeamSettings getOpponentTeamSettings()
    {
        return _opponentTeamSettings;
    }
    public void setOpponentTeamSettings(TeamSettings value)
    {
        _opponentTeamSettings = value;
    }
    public int getCourt()
    {
        return _court;
    }

    public void setCourt(int value)
    {
        _court = value;
    }
}
