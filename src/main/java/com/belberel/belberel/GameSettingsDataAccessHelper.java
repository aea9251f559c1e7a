/*
 * Moves the game settings between one row of the GameSettings table and a JSON string. Reading
 * builds the settings objects column by column and serializes them with fastjson. Saving parses
 * the JSON back and writes every field with one UPDATE. Both methods open the database, do their
 * work and close it in finally, and since this is a DataAccessHelper, construction first runs the
 * schema upgrade.
 */
package com.belberel.belberel;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class GameSettingsDataAccessHelper extends DataAccessHelper
{
    public String getGameSettingsFromDb()
    {
        // Stays empty when the table has no rows or any step fails, so callers get "" rather than
        // null or an exception.
        String gameSettingsJson = "";

        try
        {
            openDatabase();

            String selectQuery = "SELECT * FROM GameSettings";
            Cursor cursor = executeQuery(selectQuery, new String[] {});
            if(cursor.getCount() > 0)
            {
                // Reads only the first row and ignores any further rows.
                cursor.moveToFirst();

                GeneralSettings gs = new GeneralSettings();
                int musicVolumeColumnIndex = cursor.getColumnIndex("musicVolume");
                gs.setMusicVolume(cursor.getFloat(musicVolumeColumnIndex));
                int sfxVolumeColumnIndex = cursor.getColumnIndex("sfxVolume");
                gs.setSfxVolume(cursor.getFloat(sfxVolumeColumnIndex));
                int gameHintsShowModeColumnIndex = cursor.getColumnIndex("gameHintsShowMode");
                gs.setGameHintsShowMode(cursor.getInt(gameHintsShowModeColumnIndex));
                int isGameHintsShownColumnIndex = cursor.getColumnIndex("isGameHintsShown");
                // The flag is stored as text, so it goes through stringToBool. The "true" and
                // "false" written by saveGameSettingsToDb still read back correctly.
                gs.setIsGameHintsShown(stringToBool(cursor.getString(isGameHintsShownColumnIndex)));

                AvatarSettings as = new AvatarSettings();
                int avatarHeightColumnIndex = cursor.getColumnIndex("avatarHeight");
                as.setHeight(cursor.getFloat(avatarHeightColumnIndex));
                int avatarSkinColorColumnIndex = cursor.getColumnIndex("avatarSkinColor");
                as.setSkinColor(cursor.getFloat(avatarSkinColorColumnIndex));
                int avatarGenderColumnIndex = cursor.getColumnIndex("avatarGender");
                as.setGender(cursor.getInt(avatarGenderColumnIndex));

                TeamSettings my = new TeamSettings();
                int myTeamSkinColorColumnIndex = cursor.getColumnIndex("myTeamSkinColor");
                my.setSkinColor(cursor.getFloat(myTeamSkinColorColumnIndex));
                int myTeamJerseyColorColumnIndex = cursor.getColumnIndex("myTeamJerseyColor");
                my.setJerseyColor(cursor.getFloat(myTeamJerseyColorColumnIndex));
                int myTeamShortsColorColumnIndex = cursor.getColumnIndex("myTeamShortsColor");
                my.setShortsColor(cursor.getFloat(myTeamShortsColorColumnIndex));

                TeamSettings opp = new TeamSettings();
                int opponentTeamSkinColorColumnIndex = cursor.getColumnIndex("opponentTeamSkinColor");
                opp.setSkinColor(cursor.getFloat(opponentTeamSkinColorColumnIndex));
                int opponentTeamJerseyColorColumnIndex = cursor.getColumnIndex("opponentTeamJerseyColor");
                opp.setJerseyColor(cursor.getFloat(opponentTeamJerseyColorColumnIndex));
                int opponentTeamShortsColorColumnIndex = cursor.getColumnIndex("opponentTeamShortsColor");
                opp.setShortsColor(cursor.getFloat(opponentTeamShortsColorColumnIndex));

                GameSettings gameSettingsObject = new GameSettings();
                gameSettingsObject.setGeneralSettings(gs);
                gameSettingsObject.setAvatarSettings(as);
                gameSettingsObject.setMyTeamSettings(my);
                gameSettingsObject.setOpponentTeamSettings(opp);
                int courtColumnIndex = cursor.getColumnIndex("court");
                gameSettingsObject.setCourt(cursor.getInt(courtColumnIndex));

                // The JSON mirrors GameSettings, with nested objects named after the getters, such
                // as generalSettings and avatarSettings.
                gameSettingsJson = JSON.toJSONString(gameSettingsObject);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            Log.d("GameSettingsDataAccessHelper", ex.toString());
        }
        finally
        {
            closeDatabase();
        }

        return gameSettingsJson;
    }

    public void saveGameSettingsToDb(String jsonData)
    {
        try
        {
            // Parsing comes before openDatabase, so malformed JSON fails without opening the
            // database. A missing section leaves its getter null, the first use below then throws,
            // and nothing is written.
            GameSettings gs = JSON.parseObject(jsonData, GameSettings.class);
            GeneralSettings gen = gs.getGeneralSettings();
            AvatarSettings as = gs.getAvatarSettings();
            TeamSettings my = gs.getMyTeamSettings();
            TeamSettings opp = gs.getOpponentTeamSettings();

            openDatabase();

            // Has no WHERE clause, so every row of GameSettings gets the same values. The array
            // order must match the placeholders one for one.
            String updateCommandStatement = "UPDATE GameSettings SET musicVolume = ?, sfxVolume = ?, gameHintsShowMode = ?, isGameHintsShown = ?, avatarHeight = ?, avatarSkinColor = ?, avatarGender = ?, myTeamSkinColor = ?, myTeamJerseyColor = ?, myTeamShortsColor = ?, opponentTeamSkinColor = ?, opponentTeamJerseyColor = ?, opponentTeamShortsColor = ?, court = ?";
            // Booleans go in as "true" or "false" from Boolean.toString, not in boolToString's
            // upper case. stringToBool accepts both.
            executeCommand(updateCommandStatement, new String[]{Float.toString(gen.getMusicVolume()), Float.toString(gen.getSfxVolume()), Integer.toString(gen.getGameHintsShowMode()), Boolean.toString(gen.getIsGameHintsShown()), Float.toString(as.getHeight()), Float.toString(as.getSkinColor()), Integer.toString(as.getGender()), Float.toString(my.getSkinColor()), Float.toString(my.getJerseyColor()), Float.toString(my.getShortsColor()), Float.toString(opp.getSkinColor()), Float.toString(opp.getJerseyColor()), Float.toString(opp.getShortsColor()), Integer.toString(gs.getCourt())});
        }
        catch (Exception ex)
        {
            // Errors are only logged, so the caller cannot tell whether the save happened.
            Log.d("GameSettingsDataAccessHelper", ex.toString());
        }
        finally
        {
            closeDatabase();
        }
    }
}
