package com.norlavo.fantasyfootballwc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.GameBackend;

/**
 * Counts the commands the stand-in answers, so a test can tell how many requests a tap sent, and
 * lets a test give a command another reply: the stand-in's HTTP handler is wrapped, once per
 * stand-in, by one that counts and hands on.
 */
final class StandInRequests {
    private static GameBackend watched;
    private static final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private static final Map<String, Map.Entry<Integer, String>> replies = new ConcurrentHashMap<>();

    private StandInRequests() {
    }

    /** How many times the stand-in has answered the command, e.g. "api/manageteamupdate". */
    static int count(String cmd) throws Exception {
        watch();
        // Returns zero for a command never seen, without adding it. Counts start at the first
        // watch() and are never reset, so tests compare a count taken before and after.
        return counts.getOrDefault(cmd, new AtomicInteger()).get();
    }

    /** Has the stand-in answer the command with this body instead, until the test ends. */
    static void reply(String cmd, String body) throws Exception {
        reply(cmd, 200, body);
    }

    /** Has the stand-in answer the command with this HTTP status and body; an empty body sends none. */
    static void reply(String cmd, int status, String body) throws Exception {
        watch();
        replies.put(cmd, new AbstractMap.SimpleEntry<>(status, body));
    }

    /** Has the stand-in answer every command itself again. */
    static void forgetReplies() {
        replies.clear();
    }

    /**
     * Synchronized so that two callers cannot wrap the same server twice. The wrapping is redone
     * only when AppTestBase holds a different backend.
     */
    private static synchronized void watch() throws Exception {
        GameBackend backend = AppTestBase.backend;
        if (watched == backend) {
            return;
        }
        Field field = GameBackend.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer server = (HttpServer) field.get(backend);
        Method handle = GameBackend.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        // The backend's own context on "/" must be removed before another with the same path can
        // be created.
        server.removeContext("/");
        server.createContext("/", exchange -> {
            // Keys are the path without its leading slashes, the form count() and reply() take.
            String cmd = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            counts.computeIfAbsent(cmd, key -> new AtomicInteger()).incrementAndGet();
            Map.Entry<Integer, String> reply = replies.get(cmd);
            if (reply != null) {
                byte[] body = reply.getValue().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // A length of -1 tells HttpServer that no body follows, which is what an empty
                // reply body sends.
                exchange.sendResponseHeaders(reply.getKey(), body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                return;
            }
            try {
                handle.invoke(backend, exchange);
            } catch (ReflectiveOperationException e) {
                // The handler may only throw IOException, so reflection failures, including
                // exceptions thrown by handle itself, are wrapped.
                throw new IOException(e);
            }
        });
        watched = backend;
    }
}
