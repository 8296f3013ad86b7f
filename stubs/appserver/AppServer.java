/**
 * Stand-in for the app's server (no such server can be reached here): on 127.0.0.1:8089 it answers the update check
 * (/update), the splash ad (/adve) and the ad-host list (/filter) from its own small data below, and serves the files
 * they name (/files/..., from stubs/appserver/files). start() puts the data back to these defaults.
 */
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class AppServer {

    public static final String BASE = "http://127.0.0.1:8089";
    static final File FILES = new File(System.getProperty("basedir", "."), "stubs/appserver/files");

    private static HttpServer server;

    // The release: version code, title, message, force ("" or "2" optional, silent on Wi-Fi; "0" optional; "1" forced),
    // close (1 with force "1": refusing exits the app), the APK file.
    static long releaseCode;
    static String releaseTitle, releaseMsg, force, apk;
    static int close;
    // The current ad (none when adName is null): name, picture (.png) or video (.mp4) file, seconds shown.
    static String adName, adFile;
    static int adDelay;
    // The host list and its version; operator 1 = blocked (0 = allowed), match 0 = the URL contains it, 1 = equals it.
    static String vno;
    static List<Map<String, Object>> hosts = new ArrayList<>();

    private AppServer() {
    }

    public static synchronized void start() throws IOException {
        stop();
        release(2, "0");
        releaseTitle = "WebApp 2.0";
        releaseMsg = "WebApp 2.0 starts faster.";
        close = 0;
        apk = "update.apk";
        ad("spring", 5);
        adFile = "ad.png";
        vno = "2";
        hosts.clear();
        host("ads.example.com", 1, 0);
        host("http://track.example.net/p.gif", 1, 1);
        host("cdn.example.org", 0, 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A release with this version code and force. */
    public static void release(long versionCode, String forceValue) {
        releaseCode = versionCode;
        force = forceValue;
    }

    /** The current ad by this name, shown for delay seconds; a null name ends the ad. */
    public static void ad(String name, int delay) {
        adName = name;
        adDelay = delay;
    }

    /** The current ad's file (one that is not in stubs/appserver/files answers 404). */
    public static void adFile(String file) {
        adFile = file;
    }

    private static void host(String hots, int operator, int match) {
        Map<String, Object> ip = new LinkedHashMap<>();
        ip.put("hots", hots);
        ip.put("operator", operator);
        ip.put("match", match);
        hosts.add(ip);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange);
        Map<String, Object> body = new LinkedHashMap<>();
        Map<String, Object> datas = new LinkedHashMap<>();
        if (path.startsWith("/files/")) {
            File file = new File(FILES, path.substring(7));
            send(exchange, file.isFile() && file.getParentFile().equals(FILES) ? Files.readAllBytes(file.toPath()) : null);
            return;
        } else if (path.equals("/update")) {
            boolean newer = number(form.get("version")) < releaseCode;
            body.put("code", newer ? "200" : "0");
            body.put("msg", newer ? releaseMsg : "latest");
            datas.put("force", force);
            datas.put("close", close);
            datas.put("title", releaseTitle);
            datas.put("site", BASE);
            datas.put("sign", "");
            datas.put("v_no", releaseCode);
            datas.put("path", BASE + "/files/" + apk);
        } else if (path.equals("/adve")) {
            body.put("code", adName == null ? "0" : "200");
            datas.put("ad_pic", BASE + "/files/" + adFile);
            datas.put("ad_name", adName);
            datas.put("ad_delay_time", adDelay);
            datas.put("is_video", adFile.endsWith(".mp4") ? 1 : 0);
        } else if (path.equals("/filter")) {
            body.put("code", "200");
            datas.put("vno", vno);
            datas.put("list", number(form.get("vno")) < number(vno) ? hosts : new ArrayList<>());
        } else {
            send(exchange, null);
            return;
        }
        body.put("datas", datas);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, new Gson().toJson(body).getBytes("UTF-8"));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }
}
