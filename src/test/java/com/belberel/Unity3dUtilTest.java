/*
 * Checks the static Unity3dUtil calls in a game started by UnityHost. The rate-us calls must open
 * the store pages, the experiment call must send its value to a scene object, and the flavor must
 * be play_store.
 */
package com.belberel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belberel.belberel.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Unity3dUtilTest {
    @Before
    public void startGame() {
        UnityHost.start();
    }

    String startedPage() {
        // Takes the data URI of the next started activity, so each call consumes one recorded
        // start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateUsOpensTheStorePages() throws Exception {
        Unity3dUtil.ShowRateUsPopupGoogle();
        // settle lets posted work finish before the started page is read.
        UnityHost.settle();
        assertEquals("market://details?id=com.belberel.belberel", startedPage());
        Unity3dUtil.ShowRateUsPopupAmazon();
        UnityHost.settle();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.belberel.belberel", startedPage());
    }

    @Test
    public void experimentValueComesFromTheDefaultContainer() throws Exception {
        Unity3dUtil.GetExperimentLongValue("GTM-TNH7VK", "avatar_value");
        UnityHost.settle();
        // The experiment value reaches Unity as a message to MenuSceneController's
        // SetExperimentData.
        assertEquals("[MenuSceneController SetExperimentData 2]", UnityPlayer.messages.toString());
    }

    @Test
    public void flavorIsPlayStore() {
        assertEquals("play_store", Unity3dUtil.GetFlavor());
    }
}
