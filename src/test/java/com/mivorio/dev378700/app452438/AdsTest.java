/*
 * Drives activities under Robolectric to check how LifecycleHelper passes each lifecycle step on
 * to the ad networks held by AdFallbackManager. It also checks how a fallback walks its order, how
 * ActivityLauncher holds a launch while an interstitial is showing, and how a closed interstitial
 * resumes paused audio. Screen reports every callback to LifecycleHelper. NotingNetwork is put
 * into AdFallbackManager's static primaryNetwork slot by reflection, so a test can read back which
 * callbacks reached it. The manager, LifecycleHelper.interstitial and InterstitialHelperBase keep
 * static state that outlives a test method, so clearAds puts all of it back after each test.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ads as the screens meet them: every lifecycle step goes through LifecycleHelper to the ad
 * networks, the stand-in SDK has no ad, and the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A screen as the audio screens are written: each lifecycle step is reported to
     * LifecycleHelper.
     */
    public static class Screen extends Activity {
        /**
         * Both helpers are called only after super.onCreate, so they receive a created activity;
         * ReceiverHelper follows LifecycleHelper.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LifecycleHelper.onCreate(this);
            ReceiverHelper.onCreate(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            LifecycleHelper.onStart(this);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            LifecycleHelper.onRestart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            LifecycleHelper.onResume(this);
        }

        /**
         * Pause, destroy and back report to LifecycleHelper before the framework call, while
         * start, restart, resume and stop report after it.
         */
        @Override
        protected void onPause() {
            LifecycleHelper.onPause(this);
            super.onPause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            LifecycleHelper.onStop(this);
        }

        @Override
        protected void onDestroy() {
            LifecycleHelper.onDestroy(this);
            super.onDestroy();
        }

        @Override
        public void onBackPressed() {
            LifecycleHelper.onBackPressed(this);
            super.onBackPressed();
        }
    }

    /** A network in the primary slot that notes what AdFallbackManager asks of it. */
    static class NotingNetwork extends PrimaryAdNetwork {
        /**
         * Entries are kept in arrival order as a verb plus the activity's local class name, which
         * for this nested class is AdsTest$Screen, as the assertions expect.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onActivityCreated(Activity activity) {
            calls.add("created " + activity.getLocalClassName());
        }

        @Override
        protected void onActivityResumed(Activity activity) {
            calls.add("resumed " + activity.getLocalClassName());
        }

        @Override
        protected void onActivityPaused(Activity activity) {
            calls.add("paused " + activity.getLocalClassName());
        }

        /**
         * Always answers false after noting the call, so no fallback can succeed through this
         * network.
         */
        @Override
        protected boolean tryShow(Activity activity, View adView) {
            calls.add("shown");
            return false;
        }
    }

    /**
     * The field is static, so it is read with a null target; a renamed field fails here with
     * NoSuchFieldException.
     */
    static Object managerField(String name) throws Exception {
        Field field = AdFallbackManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a private static field the same way, so a test can install or remove a network
     * without any setter.
     */
    static void setManagerField(String name, Object value) throws Exception {
        Field field = AdFallbackManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Static state survives between test methods. The primary slot, the fallback position (dismiss
     * sets it back to 0, as the fallback test shows), the showing flag and the three audio fields
     * are all reset before the next test runs.
     */
    @After
    public void clearAds() throws Exception {
        setManagerField("primaryNetwork", null);
        new AdFallbackManager().dismiss();
        LifecycleHelper.interstitial.showing = false;
        InterstitialHelperBase.adContext = null;
        InterstitialHelperBase.audioInterrupted = false;
        InterstitialHelperBase.pausedAudioItem = null;
    }

    @Test
    public void aTapOnTheLauncherLaunchesAtOnceAndTheScreenRunsItsLifeWithNoAd() {
        // setup() runs create, start and resume, so the launcher is fully up before it launches
        // anything.
        DashboardActivity launcher = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The same call a tapped row makes, with a class that is in the build.
        ActivityLauncher.launchActivityByName(launcher, "AdsTest$Screen", "Screen");
        // Robolectric records started intents instead of running them; this reads the launch once.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Screen.class.getName(), started.getComponent().getClassName());

        // Building the screen from the recorded intent runs its lifecycle with whatever the
        // launcher put into that intent.
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class, started).setup();
        // The screen asked the SDK for an interstitial; it had none and nothing waits for one.
        assertNull(LifecycleHelper.interstitial.interstitialAd);
        assertFalse(LifecycleHelper.interstitial.loading);
        // A full trip to the background and back, then back pressed and teardown: the test passes
        // if no step throws while there is no ad.
        screen.pause().stop().restart().start().resume();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    @Test
    public void eachStepReachesTheNetworksThatExist() throws Exception {
        NotingNetwork network = new NotingNetwork();
        setManagerField("primaryNetwork", network);
        // Start, stop and destroy also reach LifecycleHelper, but only create, resume and pause
        // arrive at the network, in that order.
        Robolectric.buildActivity(Screen.class).setup().pause().stop().destroy();
        assertEquals(List.of("created AdsTest$Screen", "resumed AdsTest$Screen", "paused AdsTest$Screen"), network.calls);
    }

    @Test
    public void aFallbackAsksNoNetworkOutsideTheOrderAndDismissStartsOver() throws Exception {
        NotingNetwork network = new NotingNetwork();
        setManagerField("primaryNetwork", network);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // A real container set as content gives showInView somewhere to add an ad view, and lets
        // its children be counted afterwards.
        FrameLayout content = new FrameLayout(screen);
        screen.setContentView(content);
        AdFallbackManager manager = new AdFallbackManager();

        // Without a view there is nowhere to fall back to: the order is not walked.
        manager.showInView(screen, null);
        // managerField returns a boxed Integer, so the expected 0 is compared as a boxed object
        // too.
        assertEquals(0, managerField("currentFallbackIndex"));
        // Each fallback walks on from the next place; no network has a place, so none is shown.
        manager.showInView(screen, content);
        manager.showInView(screen, content);
        // Each call with a view moves the index on by one, from 0 to 1 to 2, even though nothing
        // was shown.
        assertEquals(2, managerField("currentFallbackIndex"));
        assertEquals(0, content.getChildCount());
        // There is no "shown" entry, so tryShow was never asked of the primary network.
        assertEquals(List.of("created AdsTest$Screen", "resumed AdsTest$Screen"), network.calls);
        manager.dismiss();
        assertEquals(0, managerField("currentFallbackIndex"));
    }

    @Test
    public void aLaunchWaitsWhileAnInterstitialShowsAndGoesOnOnceItIsClosed() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // As while the SDK shows an interstitial.
        LifecycleHelper.interstitial.showing = true;
        ActivityLauncher.startIntentActivity(screen, new Intent(screen, Screen.class));
        // The launch is held, so nothing is recorded as started yet.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The SDK reports it closed.
        new InterstitialAdListener(LifecycleHelper.interstitial).onAdClosed();
        // Closing through the listener releases the held intent, which is now recorded as started.
        assertNotNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aClosedInterstitialResumesTheTrackItPausedOnlyAfterAnInterruption() {
        Application app = RuntimeEnvironment.getApplication();
        AudioItem track = new AudioItem(null, (byte) 0);
        InterstitialAdListener listener = new InterstitialAdListener(new InterstitialAdController());

        // First case: a track is stored but audioInterrupted is false. Closing starts no service,
        // yet adContext is still cleared.
        InterstitialHelperBase.adContext = app;
        InterstitialHelperBase.pausedAudioItem = track;
        listener.onAdClosed();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(InterstitialHelperBase.adContext);

        // adContext must be set again because the first close cleared it. With the flag set,
        // closing sends PLAY_IF_PAUSED to AudioService carrying the stored track, then clears both
        // the track and the flag.
        InterstitialHelperBase.adContext = app;
        InterstitialHelperBase.audioInterrupted = true;
        listener.onAdClosed();
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("com.mivorio.dev378700.app452438.audio.action.PLAY_IF_PAUSED", resume.getAction());
        assertEquals(AudioService.class.getName(), resume.getComponent().getClassName());
        assertSame(track, resume.getParcelableExtra("com.mivorio.dev378700.app452438.extra.AUDIO_ITEM"));
        assertNull(InterstitialHelperBase.pausedAudioItem);
        assertFalse(InterstitialHelperBase.audioInterrupted);
    }
}
