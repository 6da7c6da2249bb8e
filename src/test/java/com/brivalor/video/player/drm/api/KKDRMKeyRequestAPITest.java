/*
 * Starts a JDK HttpServer on the loopback interface, points a KKDRMKeyRequestAPI at its /license
 * path and waits for the listener to record the outcome. The server's handler folds the request's
 * method, SOAPAction header, content type and body into one string. It then answers with four
 * fixed bytes and whichever status the test chose. The request completes off the test's flow, so
 * the wait loop sleeps and idles the main looper until the listener reports. The @After hook stops
 * the server each test created.
 */
package com.brivalor.video.player.drm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivalor.toolkit.api.KKAPIListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The DRM license request through the toolkit's API classes, against a license server on this
 * machine: the challenge is POSTed with its SOAP headers and the answer's bytes come back; an
 * HTTP error status reaches onAPIError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KKDRMKeyRequestAPITest {

    /**
     * Stays empty until the listener fires, which is what ends the wait loop in request.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Written on the server's handler thread and read by the test only after the listener has
     * reported.
     */
    private String seen;
    private HttpServer server;

    private String startServer(int status) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress to build the URL;
        // a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/license", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            seen = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("SOAPAction")
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8");
            // The 0xff byte checks that bytes above 127 come back intact as the signed value -1.
            byte[] answer = {1, 2, 3, (byte) 0xff};
            // The declared length matches the bytes written, so the answer goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private KKDRMKeyRequestAPI request(String url) throws Exception {
        KKDRMKeyRequestAPI api = new KKDRMKeyRequestAPI(url);
        api.setAPIListener(new KKAPIListener() {
            @Override
            public void onAPIComplete() {
                results.add("complete");
            }

            @Override
            public void onAPIError(int errorCode) {
                results.add("error " + errorCode);
            }
        });
        api.start("challenge".getBytes(StandardCharsets.UTF_8), null);
        // Polls for up to sixty seconds (60_000_000_000 ns). Idling the main looper lets callbacks
        // posted there reach the listener. On timeout the method returns anyway and the assertions
        // on results fail.
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end && results.isEmpty(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return api;
    }

    @Test
    public void postsTheChallengeAndKeepsTheLicenseBytes() throws Exception {
        KKDRMKeyRequestAPI api = request(startServer(200));

        assertEquals("[complete]", results.toString());
        // The challenge bytes must arrive verbatim as a POST body, with the XML content type and
        // the SOAPAction header.
        assertEquals("POST http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense text/xml; charset=UTF-8 challenge", seen);
        assertArrayEquals(new byte[]{1, 2, 3, (byte) 0xff}, api.getResponseData());
    }

    @Test
    public void reportsAnHttpErrorStatus() throws Exception {
        request(startServer(503));

        // The HTTP status itself is the error code handed to onAPIError.
        assertEquals("[error 503]", results.toString());
    }
}
