/*
 * Runs ApiClient's calls against a JDK HttpServer on a free loopback port. /echo returns the
 * method and what was sent, /image serves the exit button PNG from the resources, and /broken
 * counts each hit and answers 500. The counts show how many times each call tries before giving
 * up. The last block shows that an unreachable server or a bad URL gives null or 0 without
 * throwing.
 */
package com.LC.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApiClient's calls against a small server of the test's own on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	private HttpServer server;
	private String base;
	/**
	 * Incremented on server threads, hence atomic; the test reads it after the calls return.
	 */
	private final AtomicInteger failures = new AtomicInteger();

	@Before
	public void serve() throws Exception {
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/lcwx_exit.png"));
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The query wins over the body, so a GET reports its URL parameters and a POST its
			// form.
			byte[] out = (ex.getRequestMethod() + " " + (query != null ? query : body)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.createContext("/image", ex -> {
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.createContext("/broken", ex -> {
			failures.incrementAndGet();
			// A length of -1 sends no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getFoldsParamsIntoTheUrlAndPostSendsAForm() throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("a", 1);
		params.put("b", "x y&z");
		// In the URL a space becomes %20 and & becomes %26, which keeps "x y&z" as one value.
		assertEquals("GET a=1&b=x%20y%26z", ApiClient.http_get(base + "/echo", params));
		// An existing query is kept, and the params are appended after &.
		assertEquals("GET k=v&a=1&b=x%20y%26z", ApiClient.http_get(base + "/echo?k=v", params));
		// The POST form instead writes a space as + and other characters as UTF-8 percent bytes.
		assertEquals("POST code=%E5%85%91+1", ApiClient.http_post(base + "/echo",
				Collections.<String, Object>singletonMap("code", "兑 1"), null));
	}

	@Test
	public void failuresAreRetriedThenGiveNothing() throws Exception {
		assertNull(ApiClient.http_get(base + "/broken", null));
		// One call makes two hits: the first try plus one retry.
		assertEquals(2, failures.get());
		assertNull(ApiClient.http_post(base + "/broken", null, null));
		assertEquals(0, ApiClient.getNetFileSize(base + "/broken"));
		ApiClient.http_get_download(null, base + "/broken", 0, null);
		// The count goes from 2 to 8 because post, file size and download each hit twice as well.
		assertEquals(8, failures.get());
		server.stop(0);
		// With the server down the connection is refused, and the bitmap is null.
		assertNull(ApiClient.getNetBitmap(base + "/image"));

		// A URL that can't be parsed gives the same empty results as a failed request.
		assertNull(ApiClient.http_get("no url", null));
		assertNull(ApiClient.http_post("no url", null, null));
		assertEquals(0, ApiClient.getNetFileSize("no url"));
		ApiClient.http_get_download(null, "no url", 0, null);
		assertNull(ApiClient.getNetBitmap("no url"));
	}

	@Test
	public void fileSizeDownloadAndBitmap() throws Exception {
		long size = Files.size(Paths.get("src/main/res/drawable/lcwx_exit.png"));
		// The server declares the PNG's length, and getNetFileSize returns that same number.
		assertEquals(size, ApiClient.getNetFileSize(base + "/image"));
		ApiClient.http_get_download(null, base + "/image", 0, null);
		Bitmap bitmap = ApiClient.getNetBitmap(base + "/image");
		assertNotNull(bitmap);
		// 120 is the PNG's width, so the image was decoded in full.
		assertEquals(120, bitmap.getWidth());
	}
}
