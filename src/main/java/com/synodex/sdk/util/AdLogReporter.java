/*
 * Collects ad statistics and purchase events in two bounded in-memory queues and posts them
 * together as one JSON request from a single daemon thread. queueAdLog and queueEventLog may be
 * called from any thread, even before startReporting, and the entries wait until a later round.
 * The first round runs PERIOD_SECONDS after startReporting, and each later round runs
 * PERIOD_SECONDS after the previous one ends. Each round, send drains both queues and posts them
 * with the device info to HttpRequester's log URL. If the post fails, the drained entries go back
 * to the front of their queues for the next round.
 */
package com.synodex.sdk.util;

import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.ad.model.DeviceInfo;
import com.synodex.sdk.ad.model.PurchaseEvent;
import com.synodex.sdk.ads.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues ad statistics and purchase events and sends them to the report server every
 * PERIOD_SECONDS, on a scheduler of its own (FYAdSDK.onResume replaces FYAdSDK.scheduler).
 * Body: {"device": DeviceInfo, "adLogs": [AdStatEvent...], "eventLogs": [PurchaseEvent...]}.
 */
public class AdLogReporter {
    public static final int MAX_QUEUE = 500;
    public static final long PERIOD_SECONDS = 5;

    /**
     * Each queue holds at most MAX_QUEUE entries and does its own locking, so producers and the
     * reporter thread need no other lock.
     */
    private static final LinkedBlockingDeque<AdStatEvent> adLogs = new LinkedBlockingDeque<AdStatEvent>(MAX_QUEUE);
    private static final LinkedBlockingDeque<PurchaseEvent> eventLogs = new LinkedBlockingDeque<PurchaseEvent>(MAX_QUEUE);
    private static ScheduledExecutorService executor;

    // a full queue drops the new entry
    public static void queueAdLog(AdStatEvent event) {
        if (event != null) {
            adLogs.offerLast(event);
        }
    }

    public static void queueEventLog(PurchaseEvent event) {
        if (event != null) {
            eventLogs.offerLast(event);
        }
    }

    public static synchronized void startReporting() {
        // A second call does nothing; synchronized keeps two callers from each creating an
        // executor.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AdLogReporter");
                t.setDaemon(true);
                return t;
            }
        });
        // With a fixed delay the next round starts only after the previous post returns, so a slow
        // post (up to 5 s connect plus 10 s read) never overlaps it.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private static void send() {
        List<AdStatEvent> ads = new ArrayList<AdStatEvent>();
        List<PurchaseEvent> events = new ArrayList<PurchaseEvent>();
        // drainTo takes only what is queued now; entries offered meanwhile wait for the next
        // round.
        adLogs.drainTo(ads);
        eventLogs.drainTo(events);
        if (ads.isEmpty() && events.isEmpty()) {
            return;
        }
        try {
            JSONArray adArray = new JSONArray();
            for (AdStatEvent e : ads) {
                adArray.put(e.toJson());
            }
            JSONArray eventArray = new JSONArray();
            for (PurchaseEvent e : events) {
                eventArray.put(e.toJson());
            }
            JSONObject body = new JSONObject();
            body.put("device", DeviceInfo.getInstance().toJson());
            body.put("adLogs", adArray);
            body.put("eventLogs", eventArray);
            HttpRequester.post(HttpRequester.getLogUrl(), body.toString());
            SdkLogger.logError("AdLogReporter", "sent " + ads.size() + " ad logs, " + events.size() + " event logs");
        } catch (Throwable t) {
            SdkLogger.logError("AdLogReporter", "send failed, keep for next time: " + t);
            // back at the front, oldest first; what no longer fits is dropped
            for (int i = ads.size() - 1; i >= 0; i--) {
                adLogs.offerFirst(ads.get(i));
            }
            for (int i = events.size() - 1; i >= 0; i--) {
                eventLogs.offerFirst(events.get(i));
            }
        }
    }
}
