/*
 * Checks each data access helper against the on-disk database BelbeRel.rdb. Values written through
 * a helper must read back. A fresh install must get the bundled database at version 3 with default
 * rows, and an existing version 2 database must gain only the score table. Each test starts the
 * game through UnityHost and can inspect the file directly with SQL.
 */
package com.belberel.belberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataAccessHelperTest {
    static final String SKU = "com.belberel.belberel.playerposition.unlockallpositions";
    File dbFile;

    @Before
    public void startGame() {
        UnityHost.start();
        // The file is looked up directly under the app's data directory.
        dbFile = new File(UnityPlayer.currentActivity.getApplicationInfo().dataDir, "BelbeRel.rdb");
    }

    /**
     * Joins the first column of every row, each followed by ';'. Two rows 2 and 3 give "2;3;", and
     * no rows give "". Flags 0 opens the file read-write.
     */
    static String column(File db, String sql) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
        StringBuilder out = new StringBuilder();
        try (Cursor c = d.rawQuery(sql, null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append(';');
        } finally {
            d.close();
        }
        return out.toString();
    }

    @Test
    public void gameSettingsAreSavedAndReadBack() {
        GameSettingsDataAccessHelper helper = new GameSettingsDataAccessHelper();
        String defaults = helper.getGameSettingsFromDb();
        // Defaults must have hints not shown and full music volume. The whole JSON is the failure
        // message, so a failure shows what came back.
        assertTrue(defaults, defaults.contains("\"isGameHintsShown\":false") && defaults.contains("\"musicVolume\":1.0"));

        String changed = defaults.replace("\"isGameHintsShown\":false", "\"isGameHintsShown\":true").replace("\"court\":0", "\"court\":3");
        helper.saveGameSettingsToDb(changed);
        assertEquals(changed, helper.getGameSettingsFromDb());

        // Saving a partial settings object over the stored one must leave the earlier full
        // settings unchanged.
        helper.saveGameSettingsToDb("{\"court\":5,\"generalSettings\":{\"musicVolume\":0.1}}");
        assertEquals(changed, helper.getGameSettingsFromDb());
    }

    @Test
    public void scoreIsSavedAndReadBack() {
        ScoreDataAccessHelper helper = new ScoreDataAccessHelper();
        helper.saveScoreData("{\"doubleOrNothingModeScore\":120}");
        assertEquals("{\"doubleOrNothingModeScore\":120}", helper.getScoreData());
    }

    @Test
    public void positionPurchaseStatusIsSavedAndReadBack() {
        PlayerPositionPurchaseStatusDataAccessHelper helper = new PlayerPositionPurchaseStatusDataAccessHelper();
        // A new database holds the default: not purchased, with all four positions.
        assertEquals("{\"isPurchased\":false,\"playerPosition\":\"LF,RF,MB,RB\"}", helper.getPlayerPositionPurchaseStatus());
        helper.savePlayerPositionPurchaseStatus("{\"isPurchased\":true,\"playerPosition\":\"LF,RF\"}");
        assertEquals("{\"isPurchased\":true,\"playerPosition\":\"LF,RF\"}", helper.getPlayerPositionPurchaseStatus());
    }

    @Test
    public void paymentStatusUpdatesOnlyTheMatchingProduct() {
        InAppPaymentStatusDataAccessHelper helper = new InAppPaymentStatusDataAccessHelper();
        String notInProgress = "[{\"paymentInProgress\":false,\"productIdentifier\":\"" + SKU + "\"}]";
        // A new database holds one status row, for the SKU, not in progress.
        assertEquals(notInProgress, helper.getInAppPaymentStatus());

        // Saving for another product must change nothing; only the row whose productIdentifier
        // matches is updated.
        helper.saveInAppPaymentStatus("{\"paymentInProgress\":true,\"productIdentifier\":\"other.product\"}");
        assertEquals(notInProgress, helper.getInAppPaymentStatus());

        helper.saveInAppPaymentStatus("{\"paymentInProgress\":true,\"productIdentifier\":\"" + SKU + "\"}");
        // The only "false" in the string is paymentInProgress, so the replace gives the expected
        // updated row.
        assertEquals(notInProgress.replace("false", "true"), helper.getInAppPaymentStatus());
    }

    @Test
    public void transactionsAreRecordedAndFound() {
        InAppTransactionDataAccessHelper helper = new InAppTransactionDataAccessHelper();
        // With no rows, the load returns an empty string, not an empty JSON array.
        assertEquals("", helper.loadInAppTransactionsData());
        helper.saveInAppTransaction("{\"orderIdentifier\":\"GPA.1\",\"productIdentifier\":\"" + SKU + "\",\"purchaseTime\":\"t1\",\"purchaseState\":2,\"developerPayload\":\"p\"}");
        helper.saveInAppTransaction("{\"orderIdentifier\":\"GPA.2\",\"productIdentifier\":\"" + SKU + "\",\"purchaseTime\":\"t2\",\"purchaseState\":0,\"developerPayload\":\"\"}");

        String all = helper.loadInAppTransactionsData();
        // Saved transactions come back as one JSON array, with developerPayload as the first key
        // and purchaseState kept as given.
        assertTrue(all, all.startsWith("[{\"developerPayload\":\"p\",\"orderIdentifier\":\"GPA.1\",") && all.contains("\"purchaseState\":2"));
        assertTrue(all, all.contains("\"orderIdentifier\":\"GPA.2\""));
        // Lookups go by order identifier.
        assertTrue(helper.transactionExistsInDb("GPA.2"));
        assertFalse(helper.transactionExistsInDb("GPA.3"));
    }

    @Test
    public void bundledDatabaseIsCopiedAndUpgradedOnce() {
        // The database file must not exist until a helper is created, and the first helper must
        // create it.
        assertFalse(dbFile.exists());
        new ScoreDataAccessHelper();
        assertTrue(dbFile.exists());
        new GameSettingsDataAccessHelper();
        // A single version row of 3 after two helpers shows that the copy and upgrade ran once.
        assertEquals("3;", column(dbFile, "SELECT version FROM Version"));
        // The concatenation adds its own ';', so one row of 0 and LF,RF,MB,RB reads as
        // "0;LF,RF,MB,RB;".
        assertEquals("0;LF,RF,MB,RB;", column(dbFile, "SELECT isPurchased || ';' || playerPosition FROM PlayerPositionPurchaseStatus"));
        assertEquals("0;", column(dbFile, "SELECT paymentInProgress FROM InAppPaymentStatus"));
        assertEquals("0;", column(dbFile, "SELECT count(*) FROM InAppTransactionData"));
        assertEquals("0;", column(dbFile, "SELECT doubleOrNothingModeScore FROM ScoreData"));
    }

    @Test
    public void version2DatabaseGetsOnlyTheScoreTable() {
        // Makes a file that holds only a version table at 2.0, before any helper runs.
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        d.execSQL("CREATE TABLE Version (version real)");
        d.execSQL("INSERT INTO Version(version) VALUES(2.0)");
        d.close();

        new ScoreDataAccessHelper();
        // The upgrade adds a version row of 3 instead of replacing the 2, so both rows remain.
        assertEquals("2;3;", column(dbFile, "SELECT version FROM Version"));
        assertEquals("0;", column(dbFile, "SELECT doubleOrNothingModeScore FROM ScoreData"));
        // Lists table names, leaving out names that contain meta or start with sqlite. ScoreData
        // and Version must be the only ones, so no other table is created for a version 2 file.
        assertEquals("ScoreData;Version;", column(dbFile, "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE '%meta%' AND name NOT LIKE 'sqlite%' ORDER BY name"));
    }

    @Test
    public void stringToBoolTakesOnlyTrueInAnyCase() {
        DataAccessHelper helper = new DataAccessHelper();
        // Surrounding spaces and letter case are ignored, but "1" does not read as true.
        assertTrue(helper.stringToBool(" true "));
        assertTrue(helper.stringToBool("TRUE"));
        assertFalse(helper.stringToBool("1"));
    }
}
