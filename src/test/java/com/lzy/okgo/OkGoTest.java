package com.lzy.okgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The OkGo stand-in sends a real request to a server on 127.0.0.1 and answers the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkGoTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = exchange.getRequestMethod() + " " + body + " " + exchange.getRequestHeaders().getFirst("X-Token");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Server", "local");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postReachesLocalServerAndAnswerArrivesOnMainThread() throws Exception {
        OkGo.getInstance().init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        AtomicReference<Response<String>> answer = new AtomicReference<>();
        AtomicBoolean onMainThread = new AtomicBoolean();

        OkGo.<String>post(url)
                .tag(this)
                .headers("X-Token", "abc")
                .params("name", "map")
                .params("zoom", 15)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                        answer.set(response);
                    }
                });

        long deadline = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", answer.get());
        assertTrue(onMainThread.get());
        assertEquals(200, answer.get().code());
        assertEquals("POST name=map&zoom=15 abc", answer.get().body());
        assertEquals("local", answer.get().headers().get("X-Server"));
    }
}
