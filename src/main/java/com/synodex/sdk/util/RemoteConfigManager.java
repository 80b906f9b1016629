/*
 * Fetches the ad configuration from the report server on a new daemon thread for each fetchConfig
 * call. The thread waits up to five seconds for DeviceInfo to have a package name, then posts the
 * device JSON to the config URL. It copies the country fields and the server clock offset into
 * DeviceInfo and passes the config object to FYAdSDK.saveServerConfig. Every failure, from a
 * missing server URL to unparsable JSON, is only logged.
 */
package com.synodex.sdk.util;

import com.synodex.sdk.ad.model.DeviceInfo;
import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.SdkLogger;

import org.json.JSONObject;

/**
 * Asks the report server for the ad config. Request: DeviceInfo.toJson(). Answer:
 * {"countryCode":"US","country":"United States","serverTs":<ms>,"config":{...}}.
 */
public class RemoteConfigManager {
    private static final long DEVICE_INFO_WAIT_MS = 5000;
    private static RemoteConfigManager instance;

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * Each call starts its own thread, so two calls send two requests in parallel.
     */
    public void fetchConfig() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "RemoteConfigManager");
        t.setDaemon(true);
        t.start();
    }

    private void fetch() {
        try {
            // init collects DeviceInfo on another thread: give it a moment, the config is cached under its package name
            long end = System.currentTimeMillis() + DEVICE_INFO_WAIT_MS;
            // Polls every 50 ms; after DEVICE_INFO_WAIT_MS it posts anyway, even with no package
            // name.
            while (DeviceInfo.getInstance().getPackageName2() == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            String answer = HttpRequester.post(HttpRequester.getConfigUrl(), DeviceInfo.getInstance().toJson().toString());
            JSONObject json = new JSONObject(answer);
            if (json.has("countryCode")) {
                DeviceInfo.getInstance().setCountryCode(json.optString("countryCode"));
            }
            if (json.has("country")) {
                DeviceInfo.getInstance().setCountry(json.optString("country"));
            }
            if (json.has("serverTs")) {
                // Stores the server clock minus the device clock: serverTs 1000500 read at local
                // time 1000000 stores 500. The request's travel time is included in that
                // difference.
                DeviceInfo.getInstance().setTimeInterval(json.getLong("serverTs") - System.currentTimeMillis());
            }
            JSONObject config = json.optJSONObject("config");
            if (config == null) {
                SdkLogger.logError(this, "server answered no config");
                return;
            }
            FYAdSDK sdk = FYAdSDK.getInstance();
            sdk.saveServerConfig(config.toString(), sdk.initDone);
        } catch (Throwable t) {
            SdkLogger.logError(this, "fetch config failed " + t);
        }
    }
}
