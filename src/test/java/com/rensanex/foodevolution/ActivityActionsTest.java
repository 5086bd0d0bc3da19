/*
 * Checks the intents and game calls the launched activity produces when asked to rate, email, open
 * a URL, send the advertising id or attribute the install. Each test launches through Start, reads
 * started intents from the Robolectric shadow and waits on Game.calls with Start.runUntil. The
 * referrer tests drive the static fields of com.a.a.a.a, so setup resets them with the recorded
 * calls.
 */
package com.rensanex.foodevolution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rensanex.stubs.Game;
import com.rensanex.stubs.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** What the game asks of the activity. */
@RunWith(RobolectricTestRunner.class)
public class ActivityActionsTest {
    /**
     * Expected on store-bound intents: no history, a new document and multiple tasks, so the page
     * opens in a task of its own each time and is not kept once left.
     */
    private static final int FLAGS = Intent.FLAG_ACTIVITY_NO_HISTORY
        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

    private ActivityController<? extends Activity> controller;
    private MyNativeActivity program;
    private ShadowActivity shadow;

    @Before
    public void launch() throws Exception {
        // Game.calls and com.a.a.a.a.open are static and outlive each test in the JVM, so both go
        // back to empty and zero before the next launch.
        Game.calls.clear();
        com.a.a.a.a.open = 0;
        controller = Start.launch();
        program = (MyNativeActivity) controller.get();
        shadow = shadowOf(program);
    }

    /**
     * Makes the given VIEW intent resolvable in Robolectric's package manager, and with
     * checkActivities(true) only such intents can start. A null packageName registers the plain
     * intent and a name registers one aimed at that app, so openUrl's choice shows in the started
     * intent.
     */
    private static void install(String url, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.View";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addResolveInfoForIntent(intent, info);
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        program.rate();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.rensanex.foodevolution"), intent.getData());
        assertEquals(FLAGS, intent.getFlags());
    }

    @Test
    public void emailOffersAChooserAndSurvivesNoMailApp() {
        program.email("a@b.example", "subject", "body");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[] {"a@b.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));

        // From here Robolectric refuses intents nothing resolves, and no mail app is registered,
        // so the second email must start nothing and must not throw.
        shadowOf(program.getApplication()).checkActivities(true);
        program.email("a@b.example", "subject", "body");
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void openUrlPicksTheStoreAppOrAnyApp() {
        // Traced: a Play URL with only a plain handler starts with no package; once the store
        // package can take it, the intent is aimed there; an amzn URL gets FLAGS; any other URL
        // starts as a plain VIEW with flags 0; one nothing resolves starts nothing.
        shadowOf(program.getApplication()).checkActivities(true);
        String play = "https://play.google.com/store/apps/details?id=x";
        install(play, null);
        program.openUrl(play);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Uri.parse(play), intent.getData());
        assertNull(intent.getPackage());

        install(play, "com.android.vending");
        program.openUrl(play);
        assertEquals("com.android.vending", shadow.getNextStartedActivity().getPackage());

        install("amzn://apps/android?p=x", null);
        program.openUrl("amzn://apps/android?p=x");
        assertEquals(FLAGS, shadow.getNextStartedActivity().getFlags());

        install("https://example.com/", null);
        program.openUrl("https://example.com/");
        intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(0, intent.getFlags());
        assertNull(intent.getPackage());

        program.openUrl("amzn://nothing/handles/this");
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void eachResumeSendsTheAdvertisingId() throws Exception {
        // The expected call is "id", the id the advertising client reports, then false; the
        // launch's resume sends the first and each later resume one more, checked by exact counts
        // 1 then 2.
        String id = "id " + AdvertisingIdClient.getAdvertisingIdInfo(program).getId() + " false";
        assertTrue(Start.runUntil(() -> Game.count(id) == 1, 5000));
        controller.pause().resume();
        assertTrue(Start.runUntil(() -> Game.count(id) == 2, 5000));
    }

    @Test
    public void attributeSendsTheReferrerOnceAndEndsTheConnection() throws Exception {
        // Click time 11 and install time 22, so the expected "ref utm_source=test 11 22" shows the
        // referrer sent first, then the click time, then the install time.
        com.a.a.a.a.referrer = new com.a.a.a.d("utm_source=test", 11, 22);
        program.attribute();
        assertTrue(Start.runUntil(() -> Game.count("ref utm_source=test 11 22") == 1, 5000));
        assertEquals(0, com.a.a.a.a.open);

        // A second attribute must not send the referrer again; 200 ms of running gives a late call
        // time to show, and open must still be 0, as the first call left it once it ended its
        // connection.
        program.attribute();
        Start.runUntil(() -> false, 200);
        assertEquals(0, com.a.a.a.a.open);
        assertEquals(1, Game.count("ref utm_source=test 11 22"));
    }

    @Test
    public void attributeSendsNothingOnANotOkAnswer() throws Exception {
        // With no referrer the client answers 1 instead of OK; the test expects no "ref " call and
        // open to stay at 1.
        com.a.a.a.a.referrer = null;
        program.attribute();
        Start.runUntil(() -> false, 200);
        assertEquals(1, com.a.a.a.a.open);
        assertEquals(0, Game.count("ref "));
    }
}
