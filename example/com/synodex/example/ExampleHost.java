/*
 * Drives a game activity under Robolectric against a local report server. The app's ad_server_url
 * meta-data is pointed at that server before the activity is built. The main looper is then pumped
 * through start-up, a pause and resume, and a settling period. Afterwards the game's callback
 * count and each server report are printed.
 */
package com.synodex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.synodex.server.ReportServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The example's host: Robolectric plays the phone, the report server replacement plays the SDK maker's server. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void runGame() throws Exception {
        ReportServer server = new ReportServer(0, (String) null).start();
        // a game's manifest names the report server: here it is the replacement on this machine
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Set before buildActivity, so the value is already in the manifest data when the game
        // starts.
        app.applicationInfo.metaData.putString("ad_server_url", server.getUrl());

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        run(10000);
        System.out.println("host: the game paused and resumed");
        game.pause();
        run(500);
        game.resume();
        run(6000);

        System.out.println("The game received " + game.get().received.size() + " callbacks; the server recorded:");
        for (JSONObject report : server.reports()) {
            System.out.println("server: " + report);
        }
        server.stop();
    }

    /**
     * Drains the paused main looper repeatedly for ms of wall-clock time; the 20 ms sleeps let
     * tasks posted from other threads arrive between passes.
     */
    private static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
