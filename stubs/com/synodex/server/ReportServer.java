// Stand-in for the SDK maker's report server (HttpRequester's peer): records reports, answers the config request.
package com.synodex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * POST /log    body {"device":{...},"adLogs":[...],"eventLogs":[...]}: recorded in reports(), answers {"ok":true}.
 * POST /config body DeviceInfo json: answers
 *              {"countryCode":"US","country":"United States","serverTs":<ms>,"config":{...}}
 *              (countryCode from the request's localCountryCode when present; 404 when there is no config).
 * By hand: java com.synodex.server.ReportServer <port> <config.json>   (org.json must be on the classpath)
 */
public class ReportServer {
    private final int requestedPort;
    private final boolean print;
    private final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
    private final String configJson;
    private File configFile;
    private HttpServer server;

    /** configJson: the config's JSON text (null: no config, the config request gets 404). */
    public ReportServer(int port, String configJson) {
        this(port, configJson, false);
    }

    public ReportServer(int port, String configJson, boolean print) {
        this.requestedPort = port;
        this.configJson = configJson;
        this.print = print;
    }

    /** configFile: a plain JSON file, read at each config request. */
    public ReportServer(int port, File configFile, boolean print) {
        this(port, (String) null, print);
        this.configFile = configFile;
    }

    public synchronized ReportServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/log", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleLog(ex);
            }
        });
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleConfig(ex);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:18080/": the value for the meta-data ad_server_url / ad_test_server_url. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Every report body received on /log, in arrival order. */
    public List<JSONObject> reports() {
        return Collections.unmodifiableList(new ArrayList<JSONObject>(reports));
    }

    private void handleLog(HttpExchange ex) throws IOException {
        try {
            JSONObject body = new JSONObject(readBody(ex));
            reports.add(body);
            if (print) {
                System.out.println("report " + body.toString(2));
            }
            answer(ex, 200, "{\"ok\":true}");
        } catch (Exception e) {
            answer(ex, 400, "{\"ok\":false}");
        }
    }

    private void handleConfig(HttpExchange ex) throws IOException {
        try {
            String text = readBody(ex);
            JSONObject device = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            if (print) {
                System.out.println("config request " + device);
            }
            File file = configFile;
            String config = file != null ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : configJson;
            if (config == null) {
                answer(ex, 404, "{}");
                return;
            }
            String code = device.optString("localCountryCode", "");
            if (code.isEmpty() || "null".equals(code)) {
                code = "US";
            }
            code = code.toUpperCase(Locale.ROOT);
            JSONObject envelope = new JSONObject();
            envelope.put("countryCode", code);
            envelope.put("country", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
            envelope.put("serverTs", System.currentTimeMillis());
            envelope.put("config", new JSONObject(config));
            answer(ex, 200, envelope.toString());
        } catch (Exception e) {
            answer(ex, 500, "{}");
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), "UTF-8");
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ReportServer <port> <config.json>");
            System.exit(2);
        }
        ReportServer s = new ReportServer(Integer.parseInt(args[0]), new File(args[1]), true).start();
        System.out.println("report server on " + s.getUrl());
    }
}
