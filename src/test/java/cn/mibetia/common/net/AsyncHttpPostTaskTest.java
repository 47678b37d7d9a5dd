/*
 * Runs AsyncHttpPostTask requests against a local HttpServer and checks two things: what reached
 * the server, and what reached the listener. handle records the method, raw query, X-Token header
 * and body of each request. It then answers with status and answer, using the same
 * DESede/ECB/PKCS5Padding plus Base64 scheme as HttpRequest when key is set. Each test blocks on
 * its Listener's latch before asserting. tearDown stops the server and clears the static
 * HttpRequest.desKey so no key carries over to a later test.
 */
package cn.mibetia.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpPostTaskTest {

	/**
	 * 24 ASCII bytes, the key length DESede takes; encryptedRoundTrip gives the same array to both
	 * the server and HttpRequest.desKey.
	 */
	private static final byte[] KEY = "0123456789abcdefghijklmn".getBytes(StandardCharsets.US_ASCII);

	private Context context;
	private HttpServer server;
	private String url;
	/** What the server saw of the last request. */
	private volatile String seenMethod, seenQuery, seenBody, seenHeader;
	/** What the server answers: a status and a body; encrypted when key is set. */
	private volatile int status = 200;
	private volatile String answer = "ok";
	/**
	 * Stays null in every test but encryptedRoundTrip, so the other tests exchange plain text.
	 */
	private volatile byte[] key;

	/** Records what reaches the listener. */
	private static class Listener implements IHttpListener {
		/**
		 * Counted down by either callback, so await returns after the first outcome, success or
		 * failure alike.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		String result;
		/**
		 * Second argument of onComplete; the tests expect the object passed to the verb form of
		 * request, or null from the short form.
		 */
		Object state;
		int code;

		public void onComplete(String result, Object o) {
			this.result = result;
			this.state = o;
			done.countDown();
		}

		/**
		 * Only the code is kept; failuresMapToErrorCodes compares it with ErrorCode constants.
		 */
		public void onException(int error_code, Exception e) {
			this.code = error_code;
			done.countDown();
		}

		/**
		 * Fails the test after ten seconds instead of hanging, and returns this so failureCode can
		 * read code straight off the call.
		 */
		Listener await() throws InterruptedException {
			assertTrue("listener not called", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 makes the system pick a free port, which is read back when url is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api", this::handle);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void tearDown() {
		server.stop(0);
		HttpRequest.desKey = null;
	}

	/**
	 * Every seen field is written before sendResponseHeaders, so the fields are already set when
	 * the client gets the answer and the listener fires.
	 */
	private void handle(HttpExchange exchange) throws java.io.IOException {
		seenMethod = exchange.getRequestMethod();
		// The raw query keeps the client's encoding; "user.login" needs none, so it arrives
		// unchanged.
		seenQuery = exchange.getRequestURI().getRawQuery();
		seenHeader = exchange.getRequestHeaders().getFirst("X-Token");
		InputStream is = exchange.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Stops when read returns 0 or -1, so an empty GET body ends at once.
		for (int n; (n = is.read(buffer)) > 0;) {
			bos.write(buffer, 0, n);
		}
		seenBody = bos.toString("UTF-8");
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		try {
			if (key != null) {
				seenBody = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(seenBody)),
						StandardCharsets.UTF_8);
				out = Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE).doFinal(out));
			}
		} catch (Exception e) {
			// Any decode or cipher failure replaces the answer with the exception text, which the
			// client then receives.
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		// HttpServer takes -1 as "no body" and 0 as chunked, so an empty answer is sent as -1.
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher;
	}

	/**
	 * The short form of request takes no verb; the test expects POST, the headers passed through,
	 * data as the body and the API method alone on the query.
	 */
	@Test
	public void postFormSendsHeaderDataAndMethod() throws Exception {
		Listener listener = new Listener();
		new AsyncHttpPostTask().request(context, url, Collections.singletonMap("X-Token", "abc"), "a=1&b=中",
				listener, "user.login", false, "test");
		listener.await();
		assertEquals("ok", listener.result);
		assertNull(listener.state);
		assertEquals("POST", seenMethod);
		assertEquals("abc", seenHeader);
		// The non-ASCII character checks that the body goes out as UTF-8.
		assertEquals("a=1&b=中", seenBody);
		assertEquals("method=user.login", seenQuery);
	}

	@Test
	public void verbFormReturnsState() throws Exception {
		Object state = new Object();
		Listener listener = new Listener();
		// For GET, openUrl appends method first and then data, giving "method=search&q=1".
		new AsyncHttpPostTask().request(context, url, null, "q=1", "GET", listener, state, "search", false, "test");
		listener.await();
		assertEquals("ok", listener.result);
		assertEquals(state, listener.state);
		assertEquals("GET", seenMethod);
		assertEquals("method=search&q=1", seenQuery);
	}

	@Test
	public void encryptedRoundTrip() throws Exception {
		key = KEY;
		HttpRequest.desKey = KEY;
		answer = "答复";
		Listener listener = new Listener();
		new AsyncHttpPostTask().request(context, url, null, "secret", listener, "m", true, "test");
		listener.await();
		// seenBody is the server's decryption of the body, so a match shows the client encrypted
		// with the same key.
		assertEquals("secret", seenBody);
		assertEquals("答复", listener.result);
	}

	/** Makes a plain POST and returns the code that reaches onException. */
	private int failureCode() throws InterruptedException {
		Listener listener = new Listener();
		new AsyncHttpPostTask().request(context, url, null, "x", listener, "m", false, "test");
		return listener.await().code;
	}

	@Test
	public void failuresMapToErrorCodes() throws Exception {
		// Status 200 with an empty body; the test expects ERROR_SERVER_BUSY for an empty result.
		answer = "";
		assertEquals(ErrorCode.ERROR_SERVER_BUSY, failureCode());

		// A 404 makes getInputStream throw, and openUrl lets that IOException out; ERROR_SERVER is
		// expected.
		status = 404;
		answer = "missing";
		assertEquals(ErrorCode.ERROR_SERVER, failureCode());

		// With no active network, openUrl throws NetworkErrorException before connecting, so the
		// 404 left over from the step before plays no part.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(ErrorCode.ERROR_NETWORD_DISCONNECT, failureCode());
	}
}
