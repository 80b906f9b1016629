package com.synodex.sdk.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    static final Map<Field, String> DEFAULT_IDS = new HashMap<Field, String>();

    @Before
    public void resetSdk() throws Exception {
        // the SDK and its managers are singletons with static state: start each test from nothing
        Class<?>[] singletons = {FYAdSDK.class, AdMobAdManager.class, AdManager.class, FbAdManager.class, UnityAdManager.class,
                AppLovinAdManager.class, VungleAdManager.class, IronSourceRouter.class, IronSourceAdapter.class,
                IronSourceDemandOnlyAdapter.class, TouTiaoAdManager.class, AdNetwork.class};
        for (Class<?> c : singletons) {
            setStatic(c, "instance", null);
        }
        ConsentSDK.consentSDK = null;
        // the ids a config sets are static too: back to their defaults
        for (Field f : FYAdSDK.class.getFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
                DEFAULT_IDS.putIfAbsent(f, (String) f.get(null));
                f.set(null, DEFAULT_IDS.get(f));
            }
        }
        FYAdSDK.TEST_MODE = false;
        for (String name : new String[]{"bannerReady", "interstitialReady", "rewardVideoReady"}) {
            setStatic(FYAdSDK.class, name, false);
        }
        for (String name : new String[]{"bannerPlatform", "interstitialPlatform", "rewardVideoPlatform"}) {
            setStatic(FYAdSDK.class, name, -1);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = FYAdSDK.getInstance();
        // the file that switches the SDK's log on
        new File(Environment.getExternalStorageDirectory(), "ad_sdk_test").createNewFile();
        ShadowLog.stream = System.out;
    }

    @After
    public void stopSdk() {
        sdk.scheduler.shutdownNow();
        if (FbAdManager.instance != null) {
            FbAdManager.instance.scheduler.shutdownNow();
        }
    }

    /** A scheduler for the SDK that runs its waits of 10 s and more (retries, the consent form's delay) a thousand times sooner. */
    static class FastRetries extends ScheduledThreadPoolExecutor {
        FastRetries() { super(8); }

        @Override
        public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            long ms = unit.toMillis(delay);
            return super.schedule(command, ms >= 10000 ? ms / 1000 : ms, TimeUnit.MILLISECONDS);
        }
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The app's manifest meta-data, as the SDK reads it. */
    protected void metaData(String name, String value) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(name, value);
    }

    /** init as a game calls it; a config given here is handed in as the server's answer, and wins over the assets file. */
    protected void start(final String config) {
        sdk.init(activity, game);
        waitFor("the assets config", new Callable<Boolean>() {
            public Boolean call() { return sdk.localConfig != null; }
        }, 5000);
        if (config != null) {
            sdk.saveServerConfig(config, false);
        }
        sdk.startInitJob();
    }

    /** A config with fast checks, the given orders (AdPlatform values) and extra top-level / adParams entries (top may set playInterval, delayInit). */
    protected static String config(String banners, String interstitials, String rewardVideos, String top, String params) {
        return "{\"checkTime\":{\"0\":200,\"1\":200,\"2\":200}"
                + (top.contains("\"playInterval\"") ? "" : ",\"playInterval\":{\"0\":0,\"1\":0,\"2\":0}")
                + (top.contains("\"delayInit\"") ? "" : ",\"delayInit\":{\"0\":0,\"1\":0,\"2\":0}")
                + (top.isEmpty() ? "" : "," + top) + ",\"adParams\":{\"adSequeue\":{"
                + "\"0\":[" + banners + "],\"1\":[" + interstitials + "],\"2\":[" + rewardVideos + "]}"
                + ",\"ADMOB_APP_ID\":\"ca-app-pub-1~2\",\"FB_REWARDVIDEO_ID\":\"fb_rv\",\"ADMOB_REWARDVIDEO_ID\":\"admob_rv\""
                + ",\"UNITY_GAME_ID\":\"unity_game\",\"VUNGLE_APPID\":\"vungle_app\",\"VUNGLE_INTERSTITIAL_ID\":\"vungle_int\""
                + ",\"VUNGLE_REWARDVIDEO_ID\":\"vungle_rv\",\"IRONSOURCE_APPKEY\":\"is_key\",\"TTSDK_REWARDVIDEO_ID\":\"tt_rv\""
                + ",\"ADX_REWARDVIDEO_ID\":\"adx_rv\"" + (params.isEmpty() ? "" : "," + params) + "}}";
    }

    /** Runs the main looper (the stand-ins answer there) until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting for " + what + "; the game received " + received, System.currentTimeMillis() < end);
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
        waitFor(ms + " ms", () -> System.currentTimeMillis() > end, ms + 1000);
    }

    /** Waits until the game has received this callback (its text starts with the given words). */
    protected void waitForGame(final String callback, long timeoutMs) {
        waitFor(callback, new Callable<Boolean>() {
            public Boolean call() { return indexOf(callback) >= 0; }
        }, timeoutMs);
    }

    protected int indexOf(String callback) {
        synchronized (received) {
            for (int i = 0; i < received.size(); i++) {
                if (received.get(i).startsWith(callback)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
