/*
 * Reads and writes the score kept in the ScoreData table, passing it as one JSON ScoreData object.
 * Each call opens the database, runs one statement and closes the database in finally, logging any
 * exception.
 */
package com.belberel.belberel;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class ScoreDataAccessHelper extends DataAccessHelper {

    public ScoreDataAccessHelper(){
        super();
    }

    /**
     * Only the first row is read. An empty table or a failure returns an empty string instead of
     * JSON.
     */
    public String getScoreData()
    {
        String scoreDataJSon = "";
        try {
            this.openDatabase();

            String scoreDataSQLCommand = "SELECT * FROM ScoreData";
            Cursor scoreDataCursor = this.executeQuery(scoreDataSQLCommand, new String[]{});
            if(scoreDataCursor.getCount() > 0){
                scoreDataCursor.moveToFirst();

                ScoreData scoreDataInstance = new ScoreData();

                scoreDataInstance.setDoubleOrNothingModeScore(scoreDataCursor.getInt(scoreDataCursor.getColumnIndex("doubleOrNothingModeScore")));

                scoreDataJSon = JSON.toJSONString(scoreDataInstance);

            }
            scoreDataCursor.close();
        }
        catch (Exception e) {
            Log.d("ScoreDataAccessHelper", e.toString());
        }
        finally {
            this.closeDatabase();
        }
        return scoreDataJSon;
    }

    public void saveScoreData(String scoreDataJSon)
    {
        try{
            ScoreData scoreData = JSON.parseObject(scoreDataJSon, ScoreData.class);
            this.openDatabase();
            // There is no WHERE clause, so every row gets the new score and an empty table stays
            // empty. A JSON object without the field stores 0.
            String saveScoreDataSQLCommand = "UPDATE ScoreData SET doubleOrNothingModeScore = ?";
            this.executeCommand(saveScoreDataSQLCommand, new String[]{ Integer.toString(scoreData.getDoubleOrNothingModeScore())});
        }
        catch(Exception e){
            Log.d("ScoreDataAccessHelper", e.toString());
        }
        finally {
            this.closeDatabase();
        }
    }

}
