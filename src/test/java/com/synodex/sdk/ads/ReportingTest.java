package com.synodex.sdk.ads;

import static org.junit.Assert.assertFalse;

import com.synodex.sdk.ad.model.DeviceInfo;
import com.synodex.server.ReportServer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 9, 10, 11: purchase events and ad statistics reach the report server; its config is cached and wins. */
public class ReportingTest extends SdkTestBase {
    private ReportServer server;

    private void serve(int port, String config) throws Exception {
        server = new ReportServer(port, config).start();
        metaData("ad_server_url", server.getUrl());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Some report to the server holds, in `list`, an entry with these values, sent with this app's device info. */
    private boolean reported(String list, String... keyValues) {
        for (JSONObject r : server.reports()) {
            JSONArray entries = r.optJSONArray(list);
            boolean ours = activity.getPackageName().equals(r.optJSONObject("device").optString("packageName"));
            for (int i = 0; ours && entries != null && i < entries.length(); i++) {
                JSONObject e = entries.optJSONObject(i);
                boolean all = true;
                for (int k = 0; k < keyValues.length; k += 2) {
                    all &= keyValues[k + 1].equals(String.valueOf(e.opt(keyValues[k])));
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    private void waitReported(String list, String... keyValues) {
        waitFor(list + " " + Arrays.toString(keyValues) + " at the server; it got " + server.reports(),
                () -> reported(list, keyValues), 10000);
    }

    @Test
    public void adStatisticsReachTheServerWithTheDeviceInfo() throws Exception {
        serve(0, null);
        start(config("", "3", "14", "", ""));
        waitForGame("onAdStatus INTERSTITIAL 1", 10000);
        sdk.showInterstitialAd();
        waitForGame("onClose INTERSTITIAL ADMOB_INTERSTITIAL", 10000);
        waitForGame("onAdStatus REWARDVIDEO 1", 10000);
        sdk.showRewardeVideodAd();
        waitForGame("onClose REWARDVIDEO ADMOB_REWARDVIDEO", 10000);
        for (String field : new String[]{"request", "fill", "show"}) {
            waitReported("adLogs", "adPlatform", "0", "adType", "3", field, "1");
        }
        waitReported("adLogs", "adPlatform", "0", "adType", "14", "show", "1");
        waitReported("adLogs", "adPlatform", "0", "adType", "14", "showOver", "1");
    }

    /** Sent while the server is down, a purchase is kept and arrives once it is back. */
    @Test
    public void purchaseEventReachesTheServerEvenAfterAFailedSend() throws Exception {
        serve(0, null);
        start(null);
        int port = server.getPort();
        server.stop();
        sdk.eventLog("{\"eventType\":1,\"buyMoney\":0.99,\"buyProductName\":\"gems\"}");
        ShadowLog.clear(); // a failed send after this one is queued is seen in the SDK's log
        waitFor("a failed send", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("send failed")), 10000);
        serve(port, null);
        waitReported("eventLogs", "eventType", "1", "buyMoney", "0.99", "buyProductName", "gems", "buySuccess", "1");
    }

    @Test
    public void serverConfigIsCachedEncryptedAndWinsOverTheAssetsConfig() throws Exception {
        serve(0, config("13", "3", "14", "", ""));
        start(null);
        waitFor("the server config applied", () -> sdk.loadServerConfig() != null && Arrays.equals(new int[]{13}, sdk.bannerOrder), 10000);
        String cached = activity.getSharedPreferences("config", 0).getString("ad_v2_" + DeviceInfo.getInstance().getSdkKey(), "");
        assertFalse(cached, cached.isEmpty() || cached.contains("adSequeue"));
    }
}
