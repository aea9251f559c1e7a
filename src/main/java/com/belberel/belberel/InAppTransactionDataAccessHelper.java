/*
 * Stores and queries purchase transactions in the InAppTransactionData table, one row per insert.
 * Callers pass and receive JSON: saveInAppTransaction parses one InAppTransactionData object and
 * inserts it, loadInAppTransactionsData returns all rows as an array, and transactionExistsInDb
 * looks up an order identifier. Every method opens the database first and closes it in finally.
 * Exceptions are logged under FLT and swallowed, so a failure shows only as a default return
 * value.
 */
package com.belberel.belberel;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class InAppTransactionDataAccessHelper extends DataAccessHelper {


    public InAppTransactionDataAccessHelper()
    {
        super();
    }

    /**
     * Returns true when at least one row has the given order identifier. Any exception yields
     * false, the same result as a missing order.
     */
    public boolean transactionExistsInDb(String orderIdentifier){
        boolean transactionExists = false;

        try {
            this.openDatabase();

            String loadInAppTransactionsSQLCommand = "SELECT * FROM InAppTransactionData WHERE orderIdentifier = ?";

            Cursor inAppTransactionCursor = this.executeQuery(loadInAppTransactionsSQLCommand, new String[]{orderIdentifier });
            inAppTransactionCursor.moveToFirst();
            if(inAppTransactionCursor.getCount() > 0){
                transactionExists = true;
                Log.d("MSG", "Transaction exists in DB");
            }
            inAppTransactionCursor.close();
        }
        catch (Exception e) {
            Log.d("FLT", e.toString());
        }
        finally
        {
            this.closeDatabase();
        }
        return transactionExists;
    }

    /**
     * Builds one InAppTransactionData per row in cursor order, so three stored orders give a
     * three-element JSON array. No rows, or an exception, give an empty string.
     */
    public String loadInAppTransactionsData(){

        String inAppTransactionsDataJSon = "";

        try
        {
            this.openDatabase();

            String loadInAppTransactionsSQLCommand = "SELECT * FROM InAppTransactionData";

            Cursor inAppTransactionsDataCursor = this.executeQuery(loadInAppTransactionsSQLCommand, new String[]{});
            if(inAppTransactionsDataCursor.getCount() > 0){
                InAppTransactionData[] inAppTransactionsData = new InAppTransactionData[inAppTransactionsDataCursor.getCount()];
                inAppTransactionsDataCursor.moveToFirst();
                for(int i =0; i < inAppTransactionsDataCursor.getCount(); i++){

                    inAppTransactionsData[i] = new InAppTransactionData();
                    inAppTransactionsData[i].setOrderIdentifier(inAppTransactionsDataCursor.getString(inAppTransactionsDataCursor.getColumnIndex("orderIdentifier")));
                    inAppTransactionsData[i].setProductIdentifier(inAppTransactionsDataCursor.getString(inAppTransactionsDataCursor.getColumnIndex("productIdentifier")));
                    inAppTransactionsData [i].setPurchaseTime(inAppTransactionsDataCursor.getString(inAppTransactionsDataCursor.getColumnIndex("purchaseTime")));
                    // The column is purchaseStatus while the bean property is purchaseState, so
                    // renaming either one means changing this line and the INSERT together.
                    inAppTransactionsData[i].setPurchaseState(inAppTransactionsDataCursor.getInt(inAppTransactionsDataCursor.getColumnIndex("purchaseStatus")));
                    inAppTransactionsData[i].setDeveloperPayload(inAppTransactionsDataCursor.getString(inAppTransactionsDataCursor.getColumnIndex("developerPayload")));
                    inAppTransactionsDataCursor.moveToNext();
                }

                inAppTransactionsDataJSon = JSON.toJSONString(inAppTransactionsData);
            }
            inAppTransactionsDataCursor.close();
        }
        catch (Exception e) {
            Log.d("FLT", e.toString());
        }
        finally
        {
            this.closeDatabase();
        }
        return inAppTransactionsDataJSon;
    }

    public void updateLastSynchedTransaction()
    {
    }

    /**
     * Inserts one row from a single JSON object and does no existence check of its own;
     * transactionExistsInDb is the lookup for that.
     */
    public void saveInAppTransaction(String inAppTransactionsDataJSon)
    {
        try
        {
            this.openDatabase();

            InAppTransactionData inAppTransactionData = JSON.parseObject(inAppTransactionsDataJSon, InAppTransactionData.class);


            String saveInAppTransactionSQLCommand = "INSERT INTO InAppTransactionData (orderIdentifier, productIdentifier, purchaseTime, purchaseStatus, developerPayload) VALUES (?,?,?,?,?)";

            // All five values are bound as strings, which is why purchaseState goes through
            // Integer.toString. A JSON object without that field leaves the int at 0.
            this.executeCommand(saveInAppTransactionSQLCommand, new String[] {inAppTransactionData.getOrderIdentifier(), inAppTransactionData.getProductIdentifier(), inAppTransactionData.getPurchaseTime(), Integer.toString(inAppTransactionData.getPurchaseState()), inAppTransactionData.getDeveloperPayload()  });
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
