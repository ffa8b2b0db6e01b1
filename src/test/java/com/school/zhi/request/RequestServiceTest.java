/*
 * Sends form requests and a file upload through RequestService, and one form request through
 * VolleyRequests, to the school server, then checks what comes back. Each RequestService test
 * hands a ResponseCallback to the service and blocks on a latch, so the assertions run only after
 * the callback has fired, on whichever thread delivers it. The form and fields helpers build the
 * requests that all the tests share. The server is reset before each test so that one test's state
 * cannot reach the next.
 */
package com.school.zhi.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.util.StreamUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/** The screens' two request paths (RequestService and Volley) against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
	/**
	 * Base that the endpoint paths are appended to in these tests; each of those paths ends in a
	 * question mark.
	 */
	private static final String SERVER = "http://app.school-server.example/sca-server/";

	/**
	 * Runs before every test, so each one starts from the server's reset state.
	 */
	@Before
	public void startServer() {
		SchoolServer.reset();
	}

	/**
	 * Records the parsed response and the raw body, then releases a one-shot latch; the fields are
	 * read only after await, and the latch's countDown/await pair makes writes from the delivering
	 * thread visible to the test thread.
	 */
	static class Answer extends ResponseCallback {
		final CountDownLatch done = new CountDownLatch(1);
		CommonResponse response;
		String raw;

		@Override
		public void onResponse(CommonResponse response, String raw) {
			this.response = response;
			this.raw = raw;
			done.countDown();
		}

		/**
		 * Fails with a message if no answer arrives within 20 seconds, instead of letting the test
		 * hang.
		 */
		void await() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
		}
	}

	/**
	 * Wraps a URL and a field map as a FormRequest with no query parameters; getFormData returns
	 * the caller's map itself, so later changes to that map show through the request.
	 */
	static FormRequest form(final String url, final Map<String, String> fields) {
		return new FormRequest() {
			public String getUrl() {
				return url;
			}

			public Map<String, String> getParams() {
				return new HashMap<String, String>();
			}

			public Map<String, String> getFormData() {
				return fields;
			}
		};
	}

	/**
	 * Builds a map from alternating keys and values: ("userId", "stu101", "pwd", "wrong") gives
	 * two entries. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a
	 * repeated key keeps its later value.
	 */
	static Map<String, String> fields(String... keysAndValues) {
		Map<String, String> fields = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			fields.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return fields;
	}

	@Test
	public void aSingleFieldArrivesThoughTheScreenRefillsItsMap() throws Exception {
		Map<String, String> fields = fields("userId", "stu101");
		Answer answer = new Answer();
		RequestService.getInstance().sendRequest(form(SERVER + "friends.do?", fields), answer);
		// The map is emptied right after sending, yet the server must still answer with success
		// and a non-empty list, so sendRequest must not read the fields only after this point.
		fields.clear();

		answer.await();
		assertEquals("00", answer.response.retCode);
		assertTrue(new JSONObject(answer.raw).getJSONArray("retMsg").length() > 0);
	}

	@Test
	public void requestsAtOnceEachGetTheirOwnAnswer() throws Exception {
		Answer[] answers = new Answer[8];
		for (int i = 0; i < answers.length; i++) {
			answers[i] = new Answer();
			// Even i goes to friends.do and odd i to login.do, all with the same fields; the wrong
			// password makes every login fail.
			RequestService.getInstance().sendRequest(form(SERVER + (i % 2 == 0 ? "friends.do?" : "login.do?"),
					fields("userId", "stu101", "pwd", "wrong")), answers[i]);
		}
		for (int i = 0; i < answers.length; i++) {
			answers[i].await();
			// Each answer must match its own endpoint: answer 3 came from a login and must not
			// carry "00", while answer 4 came from friends.do and must; crossed callbacks would
			// break this pattern.
			assertEquals(i % 2 == 0, "00".equals(answers[i].response.retCode));
		}
	}

	@Test
	public void transportFailureStillReachesOnResponse() throws Exception {
		Answer answer = new Answer();
		// Nothing answers at this address, so the request fails in transport; the callback still
		// fires, with a null parsed response and a non-null raw text.
		RequestService.getInstance().sendRequest(form("http://127.0.0.1:1/sca-server/friends.do?",
				fields("userId", "stu101")), answer);

		answer.await();
		assertNull(answer.response);
		assertNotNull(answer.raw);

		// a request that can't be built (a space in the address) answers once, and runs no further
		final CountDownLatch twice = new CountDownLatch(2);
		RequestService.getInstance().sendRequest(form(SERVER + "no such.do?", fields("userId", "stu101")),
				new ResponseCallback() {
					public void onResponse(CommonResponse response, String raw) {
						twice.countDown();
					}
				});
		// A single answer can never bring the latch from 2 to 0, so this wait always runs its full
		// 2 seconds; the count left afterwards then shows how often the callback ran, and 1 means
		// exactly once.
		twice.await(2, TimeUnit.SECONDS);
		assertEquals(1, twice.getCount());
	}

	@Test
	public void uploadSendsThePhotoAndAnswersWhereItIsServed() throws Exception {
		// Seven bytes are written to a temporary file, and the same array must come back from
		// where the server serves the upload.
		byte[] photo = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		File file = File.createTempFile("temp", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(photo);
		out.close();
		Answer answer = new Answer();
		// The upload takes a HeaderRequest: getParams supplies the query fields and getHeaders the
		// request headers, sent alongside the file.
		RequestService.getInstance().uploadFile(new HeaderRequest() {
			public String getUrl() {
				return "http://app.campus.example/sca-server/uploadImg.do?";
			}

			public Map<String, String> getParams() {
				return fields("CLIENT_TYPE", "Android");
			}

			public Map<String, String> getHeaders() {
				return fields("type", "0");
			}
		}, file, answer);

		answer.await();
		assertEquals("00", answer.response.retCode);
		// retMsg holds the address where the upload is served; reading it back must return exactly
		// the bytes written, with nothing altered or cut short.
		assertArrayEquals(photo, StreamUtils.readStream(new URL(String.valueOf(answer.response.retMsg)).openStream()));
	}

	@Test
	public void volleyAnswersOnTheMainThreadInUtf8() throws Exception {
		final String[] body = new String[1];
		// Same failing login as above, but through Volley; the expected message is non-ASCII, so
		// decoding the body with any charset but UTF-8 would garble it.
		VolleyRequests.sendRequest(form(SERVER + "login.do?", fields("userId", "stu101", "pwd", "wrong")),
				new Response.Listener<String>() {
					public void onResponse(String response) {
						// The success listener must run on the main looper, the thread that may
						// touch views.
						assertEquals(Looper.getMainLooper(), Looper.myLooper());
						body[0] = response;
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// An error is wrapped in the same JSON shape, so the final assertion fails
						// showing the error text instead of failing on a null body.
						body[0] = "{\"retMsg\":\"" + error + "\"}";
					}
				});

		// Robolectric's main looper does not run posted work on its own, so each 50 ms pause is
		// followed by idling it to deliver the response; 200 rounds cap the wait at about 10
		// seconds.
		for (int i = 0; i < 200 && body[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("用户名或密码错误", new JSONObject(body[0]).getString("retMsg"));
	}

	@Test
	public void aStreamThatFailsWhileReadingIsClosedAndReadsAsNull() {
		final boolean[] closed = {false};
		InputStream broken = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}

			@Override
			public void close() {
				closed[0] = true;
			}
		};
		// A read that throws must make readStreamToString return null and still close the stream.
		assertNull(StreamUtils.readStreamToString(broken));
		assertTrue(closed[0]);
	}
}
