/*
 * Tests BASE64ENCODE.basedataurl, which is expected to fetch a URL and return its bytes as a PNG
 * data URL, or null when the fetch fails. A local HttpServer serves known bytes, so the expected
 * value is computed with java.util.Base64 rather than written out.
 */
package com.belviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class BASE64ENCODETest {

    private static final String PREFIX = "data:image/png;base64,";

    @Test
    public void servedBytesComeBackAsADataUrl() throws Exception {
        // Because 31 is odd, i * 31 cast to byte covers all 256 byte values within the first 256
        // indexes; for example 9 * 31 = 279 wraps to 23.
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            assertEquals(PREFIX + Base64.getEncoder().encodeToString(image), BASE64ENCODE.basedataurl(url));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void nothingListeningGivesNull() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(BASE64ENCODE.basedataurl("http://127.0.0.1:" + port + "/a.png"));
    }
}
