package com.synodex.sdk.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.server.ReportServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts FYAdSDK as a game does, on a fresh Activity, and records what the game's listener receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Activity activity;
    protected FYAdSDK sdk;
    protected ReportServer server;
    /**
     * Synchronized, because the SDK may call the listener from its scheduler threads while the
     * test reads the list.
     */
    protected final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    protected final FYAdSDK.AdsUtilsListener game = new FYAdSDK.AdsUtilsListener() {
        public void onLoaded(AdType t, AdPlatform p) { received.add("onLoaded " + t + " " + p); }
        public void onRequest(AdType t, AdPlatform p) { received.add("onRequest " + t + " " + p); }
        public void onReward(AdType t, AdPlatform p, int type) { received.add("onReward " + t + " " + p + " " + type); }
        public void onClose(AdType t, AdPlatform p) { received.add("onClose " + t + " " + p); }
        public void onError(AdType t, AdPlatform p, String placeId) { received.add("onError " + t + " " + p); }
        public void onImpression(AdType t, AdPlatform p) { received.add("onImpression " + t + " " + p); }
        public void onAdStatus(AdType t, int opt, String placeId) { received.add("onAdStatus " + t + " " + opt + " " + placeId); }
    };

    @Before
    public void resetSdk() throws Exception {
        // the SDK and its consent form are singletons: start each test from nothing
        FYAdSDK.instance = null;
        ConsentSDK.consentSDK = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = FYAdSDK.getInstance();
        // Sends Android log output to stdout, so it can be read next to a failure.
        ShadowLog.stream = System.out;
    }

    @After
    public void stopSdk() {
        // Stops the SDK's threads, so no job from this test runs into the next test's fresh
        // singleton.
        sdk.scheduler.shutdownNow();
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the report server replacement (port 0: any free one) and points the meta-data at it. */
    protected void serve(int port, String config) throws Exception {
        // Port 0 picks any free port. ReportingTest passes a known port to reopen the same
        // address.
        server = new ReportServer(port, config).start();
        metaData("ad_server_url", server.getUrl());
    }

    /** A scheduler for the SDK that runs its waits of 10 s and more (the consent form's delay) a thousand times sooner. */
    static class FastRetries extends ScheduledThreadPoolExecutor {
        FastRetries() { super(8); }

        @Override
        public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            long ms = unit.toMillis(delay);
            // 10000 ms becomes 10 ms, and 3000 ms stays 3000 ms. Only this schedule form is
            // shortened; the other forms keep their delays.
            return super.schedule(command, ms >= 10000 ? ms / 1000 : ms, TimeUnit.MILLISECONDS);
        }
    }

    /** The app's manifest meta-data, as the SDK reads it. */
    protected void metaData(String name, String value) {
        // Robolectric's mutable PackageInfo, so the SDK sees the change when it reads the
        // meta-data through the PackageManager.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // An app with no meta-data has no Bundle, so one is created before the first put.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(name, value);
    }

    /** init as a game calls it, and its init job without the 3 s wait. */
    protected void start() {
        sdk.init(activity, game);
        // Runs the init job directly, since init alone waits 3 s first.
        sdk.startInitJob();
    }

    /** Runs the main looper (the stand-ins answer there) until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                // The condition is checked before the timeout, so a condition that already holds
                // passes even with a timeout of 0.
                assertTrue("timed out waiting for " + what + "; the game received " + received, System.currentTimeMillis() < end);
                // The stubs post their answers to the main looper, and in tests nothing but this
                // loop runs it.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the SDK run for a while, the main looper included. */
    protected void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The extra 1000 ms of timeout keeps the wait itself from timing out before the pause
        // ends.
        waitFor(ms + " ms", () -> System.currentTimeMillis() > end, ms + 1000);
    }
}
