package com.velvelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sd.AppConstants;

/**
 * A loopback server for tests, at the port of AppConstants.BASE_URL: answers each path with the
 * reply the test gave it and keeps the requests ("path?query body") it got.
 */
public class ReplyServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String[]> replies = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ReplyServer() throws Exception {
        // Binds the port the app calls, so only one server can exist at a time and a second one
        // fails to bind; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(AppConstants.BASE_URL).getPort()), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // getRawQuery() is null without a query, so the record then reads "path?null body".
            requests.add(path + "?" + exchange.getRequestURI().getRawQuery() + " " + body);
            // Replies are keyed by path only, so the query is ignored; unregistered paths get 404
            // with no body.
            String[] reply = replies.getOrDefault(path, new String[]{"404", ""});
            byte[] bytes = reply[1].getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Answers the path of url with this status code and body. */
    public ReplyServer reply(String url, int code, String body) throws Exception {
        // A later reply for the same path replaces the earlier one.
        replies.put(new URL(url).getPath(), new String[]{String.valueOf(code), body});
        return this;
    }

    public ReplyServer reply(String url, String body) throws Exception {
        return reply(url, 200, body);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds; idling each round runs main-thread work posted
        // by the app's reply handling. A timeout returns quietly and leaves failing to the
        // caller's assertions.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Drains work posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
