package com.synodex.sdk.ads;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 9: a purchase event reaches the report server with the device info, after a failed send too. */
public class ReportingTest extends SdkTestBase {

    /** Some report to the server holds a purchase with these values, sent with this app's device info. */
    private boolean reported(String money, String product) {
        for (JSONObject r : server.reports()) {
            JSONArray events = r.optJSONArray("eventLogs");
            // Reports of other packages are skipped: when ours is false, the inner loop runs zero
            // times.
            boolean ours = activity.getPackageName().equals(r.optJSONObject("device").optString("packageName"));
            for (int i = 0; ours && events != null && i < events.length(); i++) {
                JSONObject e = events.optJSONObject(i);
                // buyMoney is compared as text, and 0.99 gives "0.99". buySuccess must be 1, a
                // field that the game's event does not carry.
                if (e.optInt("eventType") == 1 && money.equals(e.optString("buyMoney"))
                        && product.equals(e.optString("buyProductName")) && e.optInt("buySuccess") == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void purchaseEventReachesTheServerEvenAfterAFailedSend() throws Exception {
        serve(0, null);
        start();
        int port = server.getPort();
        // Frees the port, so the event below is logged with no server up.
        server.stop();
        sdk.eventLog("{\"eventType\":1,\"buyMoney\":0.99,\"buyProductName\":\"gems\"}");
        // the next send finds a server that closes the connection unanswered: it fails, the purchase is kept
        try (ServerSocket down = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            // If no send arrives within 15 s, accept throws and the test fails.
            down.setSoTimeout(15000);
            // The SDK's next send connects and is closed unanswered, so that send fails.
            down.accept().close();
        }
        // This opens a server on the same port the SDK still points at, and the kept purchase must
        // reach it.
        serve(port, null);
        waitFor("the purchase at the server; it got " + server.reports(), () -> reported("0.99", "gems"), 15000);
    }
}
