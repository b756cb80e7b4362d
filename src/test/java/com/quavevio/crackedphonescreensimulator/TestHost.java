/*
 * The tests' host: a local HTTP server on 127.0.0.1 that answers each path with a set reply and
 * keeps what it was asked, and Android's part (starting the activities that the app asks for,
 * running the main looper until a condition holds).
 */
package com.quavevio.crackedphonescreensimulator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

public final class TestHost implements HttpHandler {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String authorization;
        public final String body;

        Request(String method, String path, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.authorization = authorization;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    private TestHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static TestHost startServer() throws IOException {
        return new TestHost();
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void reply(String path, int status, String body) {
        reply(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(String path, int status, byte[] body) {
        replies.put(path, new Object[] {status, body});
    }

    public int count(String path) {
        int n = 0;
        for (Request request : requests) if (request.path.equals(path)) n++;
        return n;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path,
                exchange.getRequestHeaders().getFirst("Authorization"),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object[] reply = replies.getOrDefault(path, new Object[] {404, new byte[0]});
        byte[] body = (byte[]) reply[1];
        exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The launcher's intent, as the home screen sends it. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity intent that the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether no AsyncTask is running or waiting. */
    public static boolean backgroundIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Runs the main looper, its clock going on, until the condition holds (at most 20 s). */
    public static void settle(BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 300 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(15);
        }
        assertTrue("the app did not get there", until.getAsBoolean());
    }
}
