/*
 * Drives the three rewarded-ad listeners the activity holds and checks what they tell the game:
 * "ready" calls with each listener's own code (3, 8 or 7) as ads load, and "videoCompleted" calls
 * after shows. Unity loads on its own at launch, while AdMob and Audience Network load only after
 * init; exact call counts show which actions trigger a reload.
 */
package com.rensanex.foodevolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.rensanex.stubs.Game;
import com.rensanex.stubs.Start;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rewarded ads of Unity Ads, AdMob and Audience Network. */
@RunWith(RobolectricTestRunner.class)
public class AdsListenersTest {
    private ActivityController<? extends Activity> controller;
    private MyNativeActivity program;

    @Before
    public void launch() throws Exception {
        Game.calls.clear();
        controller = Start.launch();
        program = (MyNativeActivity) controller.get();
    }

    /**
     * True once exactly `times` calls start with call, within 5 s; overshooting the count also
     * ends false.
     */
    private static boolean runUntil(String call, long times) throws InterruptedException {
        return Start.runUntil(() -> Game.count(call) == times, 5000);
    }

    @Test
    public void unityShowsListedZones() throws Exception {
        com.rensanex.unity.AdsListener unity = program.unityadslistener;
        // Unity reports ready once by itself at launch; "coins" is not a zone it shows, while
        // "doubler" and the empty zone are.
        assertTrue(runUntil("ready 3", 1));
        assertFalse(unity.canShowZone("coins"));
        assertFalse(unity.showZone("coins"));

        Game.calls.clear();
        assertTrue(unity.canShowZone("doubler"));
        assertTrue(unity.showZone("doubler"));
        assertTrue(runUntil("videoCompleted false", 1));

        // A skipped finish gives true where a completed one gave false, and show() without a zone
        // then acts as the empty zone did; the static state is set back at the end.
        UnityAds.finishState = UnityAds.FinishState.SKIPPED;
        assertTrue(unity.canShowZone(""));
        assertTrue(unity.showZone(""));
        assertTrue(runUntil("videoCompleted true", 1));
        assertTrue(unity.canShow());
        assertTrue(unity.show());
        assertTrue(runUntil("videoCompleted true", 2));
        UnityAds.finishState = UnityAds.FinishState.COMPLETED;
    }

    @Test
    public void admobLoadsEachUnitAfterInitAndReloadsAfterEachShowOrFailedLoad() throws Exception {
        com.rensanex.admob.AdsListener admob = program.admobadslistener;
        // Loading before init does nothing: after 200 ms there is no ready call and nothing to
        // show.
        admob.loadZone("doubler");
        Start.runUntil(() -> false, 200);
        assertEquals(0, Game.count("ready 8"));
        assertFalse(admob.canShowZone("doubler"));

        admob.init();
        // Two inits yield exactly four ready calls, and no more arrive in the next 200 ms.
        admob.init();
        assertTrue(runUntil("ready 8", 4));
        Start.runUntil(() -> false, 200);
        assertEquals(4, Game.count("ready 8"));
        assertFalse(admob.canShowZone("unknown"));
        assertFalse(admob.showZone("unknown"));
        assertFalse(admob.canShow());
        assertFalse(admob.show());

        assertTrue(admob.canShowZone("doubler"));
        // A shown ad is used up, so the zone cannot show again until the reload after the show
        // makes ready number 5.
        assertTrue(admob.showZone("doubler"));
        assertFalse(admob.canShowZone("doubler"));
        assertFalse(admob.showZone("doubler"));
        assertTrue(runUntil("videoCompleted false", 1));
        assertTrue(runUntil("ready 8", 5));
        assertTrue(admob.canShowZone("doubler"));

        // Without an earned reward the show still reloads, ready 6, but sends no videoCompleted at
        // all, so that count stays 1.
        RewardedAd.earnReward = false;
        assertTrue(admob.showZone("doubler"));
        assertTrue(runUntil("ready 8", 6));
        assertTrue(admob.canShowZone("doubler"));
        assertEquals(1, Game.count("videoCompleted"));

        // A failing show followed by a failing load leaves the zone empty; only a later loadZone,
        // once the load error clears, brings ready 7 and the zone back.
        RewardedAd.showError = 1;
        RewardedAd.loadError = 3;
        assertTrue(admob.showZone("doubler"));
        Start.runUntil(() -> false, 200);
        assertFalse(admob.canShowZone("doubler"));
        RewardedAd.loadError = 0;
        admob.loadZone("doubler");
        assertTrue(runUntil("ready 8", 7));
        assertTrue(admob.canShowZone("doubler"));
        RewardedAd.showError = 0;
        RewardedAd.earnReward = true;
    }

    @Test
    public void audienceNetworkLoadsAfterInitAndReplacesInvalidatedAds() throws Exception {
        com.rensanex.audiencenetwork.AdsListener audience = program.audiencenetworkadslistener;
        audience.loadZone("doubler");
        Start.runUntil(() -> false, 200);
        assertEquals(0, Game.count("ready 7"));

        // init loads three ads, one ready call each; after a show, the reload makes the fourth.
        audience.init();
        assertTrue(runUntil("ready 7", 3));
        assertFalse(audience.canShowZone("unknown"));
        assertFalse(audience.showZone("unknown"));
        assertTrue(audience.canShowZone("doubler"));
        assertTrue(audience.showZone("doubler"));
        assertTrue(runUntil("videoCompleted false", 1));
        assertTrue(runUntil("ready 7", 4));
        assertTrue(audience.canShowZone("doubler"));

        // Invalidated ads count as unavailable; the next resume replaces all three, taking ready
        // from 4 to 7.
        RewardedVideoAd.invalidateAll();
        assertFalse(audience.canShowZone("doubler"));
        controller.pause().resume();
        assertTrue(runUntil("ready 7", 7));
        assertTrue(audience.canShowZone("doubler"));

        // With every ad invalidated again, loadZone replaces only the named zone: character comes
        // back, doubler stays unavailable.
        RewardedVideoAd.invalidateAll();
        audience.loadZone("character");
        assertTrue(runUntil("ready 7", 8));
        assertTrue(audience.canShowZone("character"));
        assertFalse(audience.canShowZone("doubler"));
    }
}
