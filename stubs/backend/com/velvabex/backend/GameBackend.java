package com.velvabex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's backend (api.example, report.game-backend.example, stats.example), which
 * can't be had here: an HTTPS server on 127.0.0.1:443 that the JVM reaches through its hosts file
 * and trusts through its trust store, the same key store this server uses. It verifies real names
 * by the birth date in the ID number and keeps every report it is sent.
 */
public class GameBackend {

    /** One request as it arrived. */
    public static class Received {
        public final String path;
        public final String query;
        public final String appid;
        public final JSONObject body;

        Received(String path, String query, String appid, JSONObject body) {
            this.path = path;
            this.query = query;
            this.appid = appid;
            this.body = body;
        }
    }

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private static HttpsServer sServer;
    private static final Map<String, LocalDate> VERIFIED = new ConcurrentHashMap<>();
    private static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();
    private static volatile Long sNow;
    private static volatile boolean sFailNext;
    private static volatile Integer sNextCode;

    public static synchronized void start() throws Exception {
        if (sServer != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        sServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        sServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        sServer.createContext("/", GameBackend::handle);
        sServer.start();
    }

    /** Forgets every user and request, and goes back to the real clock. */
    public static void reset() {
        VERIFIED.clear();
        RECEIVED.clear();
        sNow = null;
        sFailNext = false;
        sNextCode = null;
    }

    /** Sets the backend's clock, in milliseconds since the epoch. */
    public static void setNow(long millis) {
        sNow = millis;
    }

    /** The next request fails with HTTP 500. */
    public static void failNext() {
        sFailNext = true;
    }

    /** The next request is answered with this code and no data. */
    public static void answerNext(int code) {
        sNextCode = code;
    }

    public static List<Received> received() {
        return RECEIVED;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            RECEIVED.add(new Received(path, query, exchange.getRequestHeaders().getFirst("appid"), body));
            Integer nextCode = sNextCode;
            sNextCode = null;
            if (sFailNext) {
                sFailNext = false;
                status = 500;
            } else if (nextCode != null) {
                answer.put("code", nextCode);
            } else if (path.equals("/default/user/getUserAuth")) {
                LocalDate birth = VERIFIED.get(body.optString("userId"));
                answer = birth == null ? answer.put("code", 2).put("msg", "not verified") : verified(birth);
            } else if (path.equals("/default/user/auth")) {
                answer = auth(body);
            } else if (path.equals("/default/user/videoAd")) {
                answer.put("code", 0);
            } else if (path.equals("/default/put/reportAndroid")) {
                answer.put("code", 0).put("data", 0);
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject auth(JSONObject body) throws Exception {
        LocalDate birth;
        try {
            birth = LocalDate.parse(body.getString("idcard").substring(6, 14), BIRTH_DATE);
        } catch (RuntimeException e) {
            return new JSONObject().put("code", 1).put("msg", "invalid id number");
        }
        VERIFIED.put(body.getString("userId"), birth);
        return verified(birth);
    }

    private static JSONObject verified(LocalDate birth) throws Exception {
        long now = sNow != null ? sNow : System.currentTimeMillis();
        LocalDate today = Instant.ofEpochMilli(now).atZone(ZONE).toLocalDate();
        DayOfWeek day = today.getDayOfWeek();
        boolean canPlay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        JSONObject data = new JSONObject()
                .put("age", Period.between(birth, today).getYears())
                .put("timestamp", now)
                .put("canPlay", canPlay);
        return new JSONObject().put("code", 0).put("data", data);
    }
}
