/*
 * Reads and writes the InAppPaymentStatus table, exchanging rows with callers as JSON that
 * fastjson builds from InAppPaymentStatusData. Each method opens the database through
 * DataAccessHelper, runs one statement and closes the database in finally. Errors are logged under
 * the tag FLT and never thrown.
 */
package com.belberel.belberel;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class InAppPaymentStatusDataAccessHelper extends DataAccessHelper {

    public InAppPaymentStatusDataAccessHelper()
    {
        super();
    }

    /**
     * Returns every row as a JSON array, so two rows give an array of two objects. An empty table
     * or any exception gives an empty string instead.
     */
    public String getInAppPaymentStatus(){

        String inAppPaymentStatusJSon = "";
        try
        {
            this.openDatabase();

            String selectInAppPaymentStatusSql = "SELECT * FROM InAppPaymentStatus";
            Cursor inAppPaymentStatusCursor = this.executeQuery(selectInAppPaymentStatusSql, new String[]{});
            inAppPaymentStatusCursor.moveToFirst();
            if(inAppPaymentStatusCursor.getCount() > 0){
                InAppPaymentStatusData[] inAppPaymentStatusData = new InAppPaymentStatusData[inAppPaymentStatusCursor.getCount()];
                for(int i =0; i < inAppPaymentStatusCursor.getCount(); i++){

                    inAppPaymentStatusData[i] = new InAppPaymentStatusData();
                    // paymentInProgress is read as text and turned into a boolean by the base
                    // class's stringToBool.
                    inAppPaymentStatusData[i].setPaymentInProgress( stringToBool(inAppPaymentStatusCursor.getString(inAppPaymentStatusCursor.getColumnIndex("paymentInProgress"))));
                    inAppPaymentStatusData[i].setProductIdentifier(inAppPaymentStatusCursor.getString(inAppPaymentStatusCursor.getColumnIndex("productIdentifier")));
                    inAppPaymentStatusCursor.moveToNext();
                }
                inAppPaymentStatusJSon = JSON.toJSONString(inAppPaymentStatusData);
            }
            inAppPaymentStatusCursor.close();
        }
        catch (Exception e) {
            Log.d("FLT", e.toString());
        }
        finally
        {
            this.closeDatabase();
        }

        return inAppPaymentStatusJSon;
    }

    /**
     * Expects one JSON object, not the array that getInAppPaymentStatus returns. It updates only
     * rows whose productIdentifier matches and inserts nothing when none does. Malformed JSON is
     * logged and ignored.
     */
    public void saveInAppPaymentStatus(String inAppPaymentStatusJSon)
    {
        try
        {
            this.openDatabase();

            InAppPaymentStatusData inAppPaymentStatusData = JSON.parseObject(inAppPaymentStatusJSon, InAppPaymentStatusData.class);

            String saveInAppPaymentStatusSQLCommand = "UPDATE InAppPaymentStatus SET paymentInProgress = ? WHERE productIdentifier = ?";

            this.executeCommand(saveInAppPaymentStatusSQLCommand, new String[] {boolToString(inAppPaymentStatusData.getPaymentInProgress()), inAppPaymentStatusData.getProductIdentifier() });

        }
        catch (Exception e) {
            Log.d("FLT", e.toString());
        }
        finally
        {
            this.closeDatabase();
        }

    }



}
