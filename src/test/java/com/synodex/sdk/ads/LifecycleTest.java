/*
 * Checks how the SDK reacts to the Activity going to the background and back. After a short
 * background it keeps its scheduler. After one that outlasts loadedTimeout it builds a new
 * scheduler, and the init job then runs on it.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

/** Job 7: onPause / onResume; after a long background the SDK starts again. */
public class LifecycleTest extends SdkTestBase {

    /**
     * Pauses the SDK, lets it and the main looper run for ms, then resumes it.
     */
    void background(long ms) {
        sdk.onPause(activity);
        pause(ms);
        sdk.onResume(activity);
    }

    @Test
    public void shortBackgroundKeepsTheScheduler() {
        start();
        ScheduledExecutorService scheduler = sdk.scheduler;
        background(50);
        assertSame(scheduler, sdk.scheduler);
    }

    @Test
    public void longBackgroundStartsAgain() {
        start();
        sdk.loadedTimeout = 20; // what counts as long: the background below outlasts it
        ScheduledExecutorService scheduler = sdk.scheduler;
        background(50);
        assertNotSame(scheduler, sdk.scheduler);
        waitFor("the init job on the new scheduler", () -> ((ThreadPoolExecutor) sdk.scheduler).getCompletedTaskCount() > 0, 5000);
    }
}
