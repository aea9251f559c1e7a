package com.belberel.belberel;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class ScoreDataAccessHelper extends DataAccessHelper {

    public ScoreDataAccessHelper(){
        super();
    }

    /**
     * Returns the first ScoreData row as JSON, e.g. {"doubleOrNothingModeScore":120}. It returns
     * an empty string if there is no row or reading fails.
     */
    public String getScoreData()
    {
        String scoreDataJSon = "";
        try {
            this.openDatabase();

            String scoreDataSQLCommand = "SELECT * FROM ScoreData";
            Cursor scoreData = this.executeQuery(scoreDataSQLCommand, new String[]{});
            if(scoreData.getCount() > 0){
                scoreData.moveToFirst();

                ScoreData scoreDataInstance = new ScoreData();

                scoreDataInstance.setDoubleOrNothingModeScore(scoreData.getInt(scoreData.getColumnIndex("doubleOrNothingModeScore")));

                scoreDataJSon = JSON.toJSONString(scoreDataInstance);

            }
            scoreData.close();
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
            // With no WHERE clause, every row takes this score. With an empty table nothing is
            // saved.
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
