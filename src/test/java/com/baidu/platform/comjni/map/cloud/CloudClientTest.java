/*
 * Drives the cloud client against a local HTTP server on a free port. Its single handler records
 * the raw query and answers every path with {"status":5}, sending status 500 only for /bad. The
 * listener registered in setUp queues each result object with its error code, and reply() pumps
 * the main looper until one arrives. The auth token is static state, set before each test and
 * cleared after it. The tests check the signature on search queries, the token on rgc queries, and
 * the codes for a missing token, an unreachable port and a server failure.
 */
package com.baidu.platform.comjni.map.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.mapapi.cloud.*;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the SDK piece needs none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudClientTest {
    /**
     * Each entry is {result, errorCode} as handed to the listener.
     */
    private final BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
    private final AtomicReference<String> query = new AtomicReference<>();
    private final a client = new a();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            query.set(ex.getRequestURI().getRawQuery());
            byte[] body = "{\"status\":5}".getBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/bad") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The space in this token appears as '+' in the encoded rgc query checked below.
        HttpClient.setAuthToken("t k");
        client.a(new CloudListener() {
            public void onGetSearchResult(CloudSearchResult r, int e) { got.add(new Object[]{r, e}); }
            public void onGetDetailSearchResult(DetailSearchResult r, int e) { got.add(new Object[]{r, e}); }
            public void onGetCloudRgcResult(CloudRgcResult r, int e) { got.add(new Object[]{r, e}); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        HttpClient.setAuthToken(null);
    }

    /**
     * Polls up to 600 times at 50 ms, about 30 s in all, idling the main looper each time so
     * callbacks posted there run. It gives null if nothing came.
     */
    private Object[] reply() throws Exception {
        for (int i = 0; i < 600 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.poll();
    }

    @Test
    public void searchSendsSignedGetAndNeedsToken() throws Exception {
        assertTrue(client.a(base + "/geosearch?q=x"));
        Object[] r = reply();
        assertTrue(r[0] instanceof CloudSearchResult);
        assertEquals(5, r[1]);
        String q = query.get();
        int i = q.indexOf("&sign=");
        // "&sign=" is 6 characters long, so i + 6 is where the signature starts. The signature
        // must equal the MD5 signature of everything before it.
        assertEquals(AppMD5.getSignMD5String(q.substring(0, i)), q.substring(i + 6));
        assertFalse(q.contains("token="));

        HttpClient.setAuthToken(null);
        assertFalse(client.a(base + "/geosearch?q=x"));
        // Once the token is cleared, the test expects a false return and still a reply, with code
        // -4.
        assertEquals(-4, reply()[1]);
    }

    @Test
    public void detailSearchRepliesAndReportsNetworkError() throws Exception {
        assertTrue(client.b(base + "/detail?id=1"));
        Object[] r = reply();
        assertTrue(r[0] instanceof DetailSearchResult);
        assertEquals(5, r[1]);

        int closed;
        // Binds a free port and closes it at once, so nothing listens there. The request then
        // fails to connect, and the test expects it to report -3.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertTrue(client.b("http://127.0.0.1:" + closed + "/detail?id=1"));
        r = reply();
        assertTrue(r[0] instanceof DetailSearchResult);
        assertEquals(-3, r[1]);
    }

    @Test
    public void rgcSendsTokenAndReportsServerFailure() throws Exception {
        assertTrue(client.c(base + "/rgc?location=1,2"));
        Object[] r = reply();
        assertTrue(r[0] instanceof CloudRgcResult);
        assertEquals(5, r[1]);
        assertTrue(query.get().contains("&token=t+k&"));

        assertTrue(client.c(base + "/bad?location=1,2"));
        r = reply();
        assertTrue(r[0] instanceof CloudRgcResult);
        assertEquals(1, r[1]);
    }
}
