/*
 * Keeps a SQLite database file copied from the app's assets, and opens, queries and upgrades it.
 * The constructor takes the current Unity activity as its context and at once runs
 * updateDatabaseIfNeeded. That method copies the bundled file on first use, reads the stored
 * version and applies the schema steps up to 3.0 in one transaction. Callers must call
 * openDatabase before executeQuery or executeCommand, which use the shared _database field
 * directly, and closeDatabase afterwards. stringToBool and boolToString convert the text form of
 * flags kept in the database.
 */
package com.belberel.belberel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class DataAccessHelper
{
    private static final String DB_NAME = "BelbeRel.rdb";
    /**
     * Compared with the float read from the Version table. A stored value below this triggers
     * updateDatabase.
     */
    private static final float LATEST_DB_VERSION = 3.0f;
    private String _dbPath = null;
    private float _currentDBVersion = 1.0f;
    private Context _context = null;
    private SQLiteDatabase _database = null;

    public DataAccessHelper()
    {
        super();
        // A Unity activity must be current here, because the data path and asset access below both
        // go through this context.
        _context = UnityPlayer.currentActivity;
        // The database file is placed directly in the app data directory, as
        // <dataDir>/BelbeRel.rdb.
        _dbPath = _context.getApplicationInfo().dataDir + "/";

        try
        {
            updateDatabaseIfNeeded();
        }
        catch(Exception ex)
        {
            Log.v("BG", ex.getMessage());
        }
    }

    private void copyDataBase() throws IOException
    {
        InputStream myInput = _context.getAssets().open("db/"+ DB_NAME);
        String outFileName = _dbPath+ DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);
        // Copies 1024 bytes at a time. read returns -1 at the end of the stream, which ends the
        // loop, and the last partial chunk is written with its real length.
        byte[] buffer = new byte[1024];
        int length;
        try
        {
            while ((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
        finally
        {
            // Closing in finally releases both streams even when a read or write fails partway,
            // before openDatabase deletes the partial file.
            myOutput.close();
            myInput.close();
        }
    }

    protected void openDatabase() throws Exception
    {
        File dbFile = new File(_dbPath + DB_NAME);
        // The copy happens only when the file is absent. A copy that fails is deleted, so the next
        // open copies again; an existing file is opened as it is.
        if (!dbFile.exists())
        {
            try
            {
                copyDataBase();
            }
            catch(IOException ex)
            {
                dbFile.delete();
                throw new Exception("Error copying database: " + ex.getMessage());
            }
        }

        try
        {
            // OPEN_READWRITE does not create a missing file.
            _database = SQLiteDatabase.openDatabase(_dbPath + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch(SQLiteException ex)
        {
            throw new Exception("Error opening database: " + ex.getMessage());
        }
    }

    /**
     * Does nothing when no database was ever opened.
     */
    protected void closeDatabase()
    {
        if (_database != null) _database.close();
    }

    /**
     * Valid only between openDatabase and closeDatabase. The caller must close the returned
     * Cursor.
     */
    public Cursor executeQuery(String queryStatement, String[] parameters)
    {
        return _database.rawQuery(queryStatement, parameters);
    }

    public void executeCommand(String commandStatement, String[] parameters)
    {
        // Runs a statement that returns no rows, with every bind value passed as a string, as all
        // callers here do.
        _database.execSQL(commandStatement, parameters);
    }

    protected boolean stringToBool(String value)
    {
        // Trims and upper-cases before comparing, so " true ", "True" and the lowercase text from
        // Boolean.toString all read as true. Any other text, such as "1", reads as false, and null
        // throws.
        return value.trim().toUpperCase(Locale.getDefault()).compareTo("TRUE") == 0;
    }

    protected String boolToString(boolean value)
    {
        // Writes the upper-case form, which stringToBool reads back as the same value.
        return value ? "TRUE" : "FALSE";
    }

    public void updateDatabaseIfNeeded() throws Exception
    {
        try
        {
            openDatabase();

            // Reads the last Version row, the one the latest upgrade added. An empty table counts
            // as version 1.0.
            _currentDBVersion = 1.0f;

            String verCheckSQL = "SELECT version FROM Version";
            Cursor verCursor = executeQuery(verCheckSQL, new String[]{});
            if (verCursor.getCount() > 0)
            {
                verCursor.moveToLast();

                int verColIdx = verCursor.getColumnIndex("version");
                // A stored 2 reads as 2.0f, which is below 3.0 and leads to updateDatabase. A
                // stored 3 skips it.
                _currentDBVersion = verCursor.getFloat(verColIdx);
            }
            else
            {
                _currentDBVersion = 1.0f;
            }
            verCursor.close();

            if (_currentDBVersion < LATEST_DB_VERSION) // Update if needed
            {
                Log.v("BG", "Updating database");
                updateDatabase();
            }
        }
        catch (Exception ex)
        {
            // Any failure in opening, reading or upgrading is logged and swallowed, so the caller
            // gets no exception. The finally block still closes the database.
            Log.v("BG", "Error upgrading database");
        }
        finally
        {
            closeDatabase();
        }
    }

    private void updateDatabase() throws Exception
    {
        // All steps share one transaction. If any statement fails, setTransactionSuccessful is
        // never reached and endTransaction rolls every step back, including the new version row.
        _database.beginTransaction();

        String sql;

        try
        {
            // Uses exact comparison. A stored version below 3.0 that is neither 1.0 nor 2.0, such
            // as 2.5, skips both branches and only gets the version row.
            if(_currentDBVersion == 1f) // Need anything from v1
            {
                // Add PlayerPositionPurchaseStatus table, create default positions available for purchase
                sql = "CREATE TABLE PlayerPositionPurchaseStatus (serial integer  PRIMARY KEY AUTOINCREMENT, isPurchased integer, playerPosition Varchar(50))";
                executeCommand(sql, new String[]{});

                sql = "INSERT INTO PlayerPositionPurchaseStatus(isPurchased,playerPosition) VALUES(? , ?)";
                executeCommand(sql, new String[]{ "0", "LF,RF,MB,RB"});

                // Add In-app payment status, and transaction data tables
                sql = "CREATE TABLE InAppPaymentStatus (serial integer  PRIMARY KEY AUTOINCREMENT, paymentInProgress integer, productIdentifier Varchar(100) DEFAULT NULL)";
                executeCommand(sql, new String[]{});

                sql = "INSERT INTO InAppPaymentStatus(paymentInProgress,productIdentifier) VALUES(? , ?)";
                executeCommand(sql, new String[]{ "0", "com.belberel.belberel.playerposition.unlockallpositions"});

                sql = "CREATE TABLE InAppTransactionData (serial integer  PRIMARY KEY AUTOINCREMENT, orderIdentifier Varchar(100) DEFAULT NULL, productIdentifier Varchar(100) DEFAULT NULL, purchaseTime Varchar(50) DEFAULT NULL, purchaseStatus integer, developerPayload Varchar(255) DEFAULT NULL)";
                executeCommand(sql, new String[]{});

                // Add ScoreData table
                sql = "CREATE TABLE ScoreData (serial integer  PRIMARY KEY AUTOINCREMENT, doubleOrNothingModeScore integer)";
                executeCommand(sql, new String[]{});

                sql = "INSERT INTO ScoreData(doubleOrNothingModeScore) VALUES(?)";
                executeCommand(sql, new String[]{"0"});
            }
            else if (_currentDBVersion == 2f) // Need stuff from v2
            {
                // Add ScoreData table
                sql = "CREATE TABLE ScoreData (serial integer  PRIMARY KEY AUTOINCREMENT, doubleOrNothingModeScore integer)";
                executeCommand(sql, new String[]{});

                sql = "INSERT INTO ScoreData(doubleOrNothingModeScore) VALUES(?)";
                executeCommand(sql, new String[]{"0"});
            }

            // New version
            sql = "INSERT INTO Version(version) VALUES(?)";
            // Float.toString(3.0f) gives "3.0", so the next check reads 3.0 and skips the upgrade.
            executeCommand(sql, new String[]{Float.toString(LATEST_DB_VERSION)});

            _database.setTransactionSuccessful();
        }
        catch(Exception ex)
        {
            throw new Exception("Error upgrading database to version 3.0");
        }
        finally
        {
            _database.endTransaction();
        }
    }

}
