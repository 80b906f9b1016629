/*
 * Builds the log and config URLs from a base address read from the app's manifest meta-data and
 * POSTs JSON bodies to them with HttpURLConnection. applyTestMode reads the address for the
 * current FYAdSDK.TEST_MODE and caches it with the activity and mode it was read for. getBaseUrl
 * reads the address again whenever the SDK's current activity or the test mode differs from that
 * cache, so a TEST_MODE switch takes effect on the next request. A missing address or a failed
 * request surfaces as an IOException, and callers such as AdLogReporter and RemoteConfigManager
 * catch it.
 */
package com.synodex.sdk.util;

import android.app.Activity;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs JSON to the report server. Its address is the app's manifest meta-data
 * "ad_server_url" ("ad_test_server_url" in test mode), e.g. "http://127.0.0.1:18080/".
 */
public class HttpRequester {
    public static final String META_SERVER_URL = "ad_server_url";
    public static final String META_TEST_SERVER_URL = "ad_test_server_url";
    public static final String LOG_PATH = "log";
    public static final String CONFIG_PATH = "config";

    /**
     * Milliseconds: at most 5 s to connect and 10 s of waiting between reads.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * volatile so a value written by one thread is seen by the others that build URLs.
     */
    private static volatile String baseUrl;
    private static volatile Activity appliedActivity;
    private static volatile boolean appliedTestMode;

    // reads the server address for the current TEST_MODE from the app's meta-data
    public static void applyTestMode(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean test = FYAdSDK.TEST_MODE;
        String url = null;
        try {
            url = AdErrorTranslator.getMetaData(activity, test ? META_TEST_SERVER_URL : META_SERVER_URL);
        } catch (Exception e) {
            SdkLogger.logError("HttpRequester", "read server url " + e.getMessage());
        }
        if (!AdErrorTranslator.isEmpty(url) && !url.endsWith("/")) {
            url = url + "/";
        }
        // An empty value leaves baseUrl null, so url() throws until an address is read.
        baseUrl = AdErrorTranslator.isEmpty(url) ? null : url;
        appliedTestMode = test;
        appliedActivity = activity;
        SdkLogger.logError("HttpRequester", "report server " + baseUrl + " test " + test);
    }

    // the base address; read again when the activity or the test mode changed since the last read
    private static String getBaseUrl() {
        Activity activity = FYAdSDK.getInstance().getActivity();
        // While baseUrl is null, every call tries the read again. With no activity, the last
        // cached value is returned unchanged.
        if (activity != null && (baseUrl == null || activity != appliedActivity || FYAdSDK.TEST_MODE != appliedTestMode)) {
            applyTestMode(activity);
        }
        return baseUrl;
    }

    public static String getLogUrl() throws IOException {
        return url(LOG_PATH);
    }

    public static String getConfigUrl() throws IOException {
        return url(CONFIG_PATH);
    }

    private static String url(String path) throws IOException {
        String base = getBaseUrl();
        if (base == null) {
            throw new IOException("no report server url in meta-data");
        }
        return base + path;
    }

    // POSTs the JSON text and returns the answer's text; throws on any failure or a non-2xx answer
    public static String post(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] body = json.getBytes("UTF-8");
            // Fixed-length streaming sends the exact UTF-8 byte count as Content-Length instead of
            // chunking the body.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // getResponseCode completes the exchange; e.g. a 404 or 500 throws here, before any
            // body is read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
