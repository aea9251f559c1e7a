/*
 * Keeps the purchase status of a player position in the PlayerPositionPurchaseStatus table and
 * exchanges it as one JSON object. The getter reads only the first row and the saver updates every
 * row, so the code treats the table as one record that must already exist. Both methods close the
 * database in finally and log failures under this class name instead of throwing.
 */
package com.belberel.belberel;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class PlayerPositionPurchaseStatusDataAccessHelper extends DataAccessHelper{

    public PlayerPositionPurchaseStatusDataAccessHelper(){
        super();
    }

    /**
     * Returns one JSON object, not an array, built from the first row. An empty table or an
     * exception gives an empty string.
     */
    public String getPlayerPositionPurchaseStatus()
    {
        String playerPositionPurchaseStatusJSon = "";
        try {
            this.openDatabase();

            String playerPositionPurchaseStatusSQLCommand = "SELECT * FROM PlayerPositionPurchaseStatus";
            Cursor playerPositionPurchaseStatusCursor = this.executeQuery(playerPositionPurchaseStatusSQLCommand, new String[]{});
            if(playerPositionPurchaseStatusCursor.getCount() > 0){
                playerPositionPurchaseStatusCursor.moveToFirst();

                PlayerPositionPurchaseStatus playerPositionPurchaseStatusInstance = new PlayerPositionPurchaseStatus();
                playerPositionPurchaseStatusInstance.setIsPurchased(stringToBool(playerPositionPurchaseStatusCursor.getString(playerPositionPurchaseStatusCursor.getColumnIndex("isPurchased"))));
                playerPositionPurchaseStatusInstance.setPlayerPosition(playerPositionPurchaseStatusCursor.getString(playerPositionPurchaseStatusCursor.getColumnIndex("playerPosition")));

                playerPositionPurchaseStatusJSon = JSON.toJSONString(playerPositionPurchaseStatusInstance);

            }
            playerPositionPurchaseStatusCursor.close();
        }
        catch (Exception e) {
            Log.d("PlayerPositionPurchaseStatusDataAccessHelper", e.toString());
        }
        finally {
            this.closeDatabase();
        }
        return playerPositionPurchaseStatusJSon;
    }

    public void savePlayerPositionPurchaseStatus(String playerPositionPurchaseStatusJSon)
    {
        try{
            // Parsing happens before the database is opened, so malformed JSON goes straight to
            // the catch, and the finally block still calls closeDatabase.
            PlayerPositionPurchaseStatus playerPositionPurchaseStatusData = JSON.parseObject(playerPositionPurchaseStatusJSon, PlayerPositionPurchaseStatus.class);
            this.openDatabase();
            String savePlayerPositionPurchaseStatusSQLCommand = "UPDATE PlayerPositionPurchaseStatus SET isPurchased = ?, playerPosition = ?";
            // The UPDATE has no WHERE clause, so it overwrites every row and changes nothing in an
            // empty table. isPurchased is written with Boolean.toString as true or false text,
            // which the getter later passes to stringToBool.
            this.executeCommand(savePlayerPositionPurchaseStatusSQLCommand, new String[]{ Boolean.toString(playerPositionPurchaseStatusData.getIsPurchased()), playerPositionPurchaseStatusData.getPlayerPosition() });
        }
        catch(Exception e){
            Log.d("PlayerPositionPurchaseStatusDataAccessHelper", e.toString());
        }
        finally {
            this.closeDatabase();
        }
    }
}
