/*
 * Bean holding the double-or-nothing mode score, which fastjson turns to and from JSON.
 */
package com.belberel.belberel;

public class ScoreData {

    private int _doubleOrNothingModeScore;

    public int getDoubleOrNothingModeScore(){
        return _doubleOrNothingModeScore;
    }

    public void setDoubleOrNothingModeScore(int score){
        _doubleOrNothingModeScore = score;
    }

}
