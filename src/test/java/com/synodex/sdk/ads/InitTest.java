package com.synodex.sdk.ads;

import com.synodex.sdk.ad.model.DeviceInfo;

import org.junit.Test;

/** Job 1: init collects the device info and asks the report server for the config, whose answer is cached. */
public class InitTest extends SdkTestBase {

    @Test
    public void initAsksTheReportServerForTheConfig() throws Exception {
        serve(0, "{\"gameId\":7}");
        start();
        // The config is cached under "ad_v2_" plus the SDK key. An empty string means nothing is
        // cached yet.
        waitFor("the server's config cached", () -> !activity.getSharedPreferences("config", 0)
                .getString("ad_v2_" + DeviceInfo.getInstance().getSdkKey(), "").isEmpty(), 10000);
    }
}
