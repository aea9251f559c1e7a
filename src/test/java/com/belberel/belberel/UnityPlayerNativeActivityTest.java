package com.belberel.belberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    UnityPlayerNativeActivity activity;

    @Before
    public void startGame() {
        // Because start() clears UnityPlayer.messages, last() only ever sees messages sent during
        // this test.
        activity = UnityHost.start().get();
    }

    static String last() {
        // Gives null rather than throwing when nothing was sent, so a test can assert that a step
        // sent nothing.
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    String startedAction() {
        // Robolectric hands back the most recently started intent first; if none is left,
        // getAction() is called on null and the test fails.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void launchShowsTheUnityPlayer() {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, UnityPlayerNativeActivity.s_self);
        assertTrue(content.hasFocus());
    }

    @Test
    public void backIsSwallowedAndOtherKeysReachThePlayer() {
        final List<Integer> injected = new ArrayList<Integer>();
        // The replacement player records each key code it receives and reports the key unhandled,
        // so the test can see which keys got past the activity.
        activity.mUnityPlayer = new UnityPlayer(activity) {
            @Override
            public boolean injectEvent(KeyEvent event) {
                injected.add(event.getKeyCode());
                return false;
            }
        };
        // Back is consumed on both down and up and never reaches the player; only KEYCODE_A ends
        // up in the recorded list.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals("[" + KeyEvent.KEYCODE_A + "]", injected.toString());
    }

    @Test
    public void signInReportsThePlayer() throws Exception {
        UnityPlayerNativeActivity.LoginToGMS("GameServices");
        UnityHost.settle();
        assertEquals("GameServices CallbackRecieved {\"IsSuccess\":true,\"AppID\":\"local_player\"}", last());
    }

    @Test
    public void leaderboardKeepsTheBestScore() throws Exception {
        UnityPlayerNativeActivity.LoginToGMS("GameServices");
        UnityHost.settle();
        // GetLeaderboardScore takes no object name; its answer goes to "GameServices", the name
        // given to LoginToGMS, and is 0 while nothing has been sent.
        UnityPlayerNativeActivity.GetLeaderboardScore("board1");
        UnityHost.settle();
        assertEquals("GameServices CallbackRecieved 0", last());

        // 75 and then 40 are sent, and both reads below report 75, so a lower score never replaces
        // a higher one.
        UnityPlayerNativeActivity.SendLeaderboardsScore(75, "board1");
        UnityPlayerNativeActivity.SendLeaderboardsScore(40, "board1");
        UnityPlayerNativeActivity.LoadLeaderboardScores("board1", "Scores");
        UnityHost.settle();
        assertEquals("Scores CallbackRecieved 75", last());
        UnityPlayerNativeActivity.GetLeaderboardScore("board1");
        UnityHost.settle();
        assertEquals("GameServices CallbackRecieved 75", last());
    }

    @Test
    public void screensOpenOnceSignedIn() throws Exception {
        // When the player is not signed in, the first call opens no screen and signs the player in
        // instead.
        UnityPlayerNativeActivity.ShowLeaderboardTable(-1);
        UnityHost.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(last().endsWith("CallbackRecieved {\"IsSuccess\":true,\"AppID\":\"local_player\"}"));

        UnityPlayerNativeActivity.ShowLeaderboardTable(-1);
        UnityPlayerNativeActivity.ShowLeaderboardTable(0);
        // Intents come back newest first: 0 opens one board's scores, -1 opens the full
        // leaderboard list, and achievements was the last call, so it is read first.
        UnityPlayerNativeActivity.ShowAchievementsTable(0);
        UnityHost.settle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", startedAction());
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", startedAction());
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", startedAction());
    }

    @Test
    public void reconnectRequiredFromAScreenDisconnects() throws Exception {
        UnityPlayerNativeActivity.LoginToGMS("GameServices");
        UnityHost.settle();
        UnityPlayerNativeActivity.ShowLeaderboardTable(-1);
        UnityHost.settle();
        // Returns the reconnect code from the leaderboard screen; after that the activity is no
        // longer signed in, so the score load sends nothing to "Scores".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        UnityPlayerNativeActivity.SendLeaderboardsScore(10, "board2");
        UnityPlayerNativeActivity.LoadLeaderboardScores("board2", "Scores");
        UnityHost.settle();
        // String.valueOf keeps the check working when no message was sent at all and last() is
        // null.
        assertFalse(String.valueOf(last()).startsWith("Scores"));
    }

    @Test
    public void unlockedAchievementIsListed() throws Exception {
        // An unlock made before sign-in is not kept, so "ach1" is missing from the first list.
        UnityPlayerNativeActivity.UnlockAchievement("ach1");
        UnityPlayerNativeActivity.LoginToGMS("GameServices");
        UnityHost.settle();
        UnityPlayerNativeActivity.LoadAchievementsList("Achievements");
        UnityHost.settle();
        assertFalse(String.valueOf(last()).contains("ach1"));

        UnityPlayerNativeActivity.UnlockAchievement("ach1");
        UnityPlayerNativeActivity.LoadAchievementsList("Achievements");
        UnityHost.settle();
        assertEquals("Achievements CallbackRecieved {\"achievementID\":\"ach1\",\"isUnlocked\":true,\"progress\":0}", last());
    }

    @Test
    public void gameCircleReportsReady() throws Exception {
        UnityPlayerNativeActivity.initAmazonGameCircle("GameCircle");
        UnityHost.settle();
        assertEquals("GameCircle CallbackRecieved {\"IsSuccess\":true,\"AppID\":\"userAmazon\"}", last());
    }

    @Test
    public void amazonPurchaseUnpaidIsNotASuccess() throws Exception {
        activity.purchaseItemUIThread(DataAccessHelperTest.SKU);
        UnityHost.settle();
        assertTrue(last(), last().startsWith("InAppPurchaseHelper OnInAppTransactionComplete ")
                && last().contains(DataAccessHelperTest.SKU) && last().contains("\"IsSuccess\" : false"));
    }

    @Test
    public void amazonPurchaseBoughtThenRestored() throws Exception {
        String sku = "com.belberel.belberel.test.bought";
        PurchasingListener listener = ReflectionHelpers.getStaticField(PurchasingService.class, "listener");
        listener.onPurchaseResponse(new PurchaseResponse(sku, PurchaseResponse.RequestStatus.SUCCESSFUL));
        assertTrue(last(), last().contains(sku) && last().contains("\"IsSuccess\" : true"));
        // Cleared so that the null check below proves the second purchase sent nothing before the
        // dialog was confirmed.
        UnityPlayer.messages.clear();

        // Buying an SKU that was already bought shows the restore dialog instead of sending a
        // result.
        activity.purchaseItemUIThread(sku);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.inapp_restore_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.inapp_restore_dialog_msg), shadowOf(dialog).getMessage().toString());
        assertNull(last());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UnityHost.settle();
        assertTrue(last(), last().contains(sku) && last().contains("\"IsSuccess\" : true"));
    }
}
