/*
 * Sends each form request as its own StringRequest on one queue created lazily for the whole
 * application. The headers are a copy of getParams, with null values sent as empty strings. The
 * query is the URL-encoded getFormData, joined to the URL with '?' or '&' as needed.
 */
package com.school.zhi.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.school.zhi.DemoApplication;
import com.school.zhi.http.request.FormRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Form requests through Volley: a GET with getFormData() in the query and getParams() as headers,
 * as HttpGetRequest sends them. The listeners are called on the main thread; the body is read as
 * UTF-8.
 */
public class VolleyRequests {
	private static RequestQueue queue;

	/**
	 * synchronized, so two first calls at the same time still create only one queue. The queue
	 * uses the application context, which does not tie it to a screen.
	 */
	private static synchronized RequestQueue getQueue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(DemoApplication.getContext());
		}
		return queue;
	}

	public static void sendRequest(FormRequest formRequest, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// The map is copied when the call is made; getHeaders later returns this copy when Volley
		// sends the request.
		final Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> params = formRequest.getParams();
		if (params != null) {
			for (Entry<String, String> entry : params.entrySet()) {
				headers.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		String url = formRequest.getUrl();
		String query = encode(formRequest.getFormData());
		// An empty query leaves the URL as it is. Otherwise "a/b" with "x=1" gives "a/b?x=1",
		// "a/b?k=v" gives "a/b?k=v&x=1", and "a/b?" gives "a/b?x=1".
		if (query.length() > 0) {
			if (url.indexOf('?') < 0) {
				url += "?";
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				url += "&";
			}
			url += query;
		}
		getQueue().add(new StringRequest(Request.Method.GET, url, listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					body = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				// parseCacheHeaders builds the cache entry from the response headers.
				return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
			}
		});
	}

	/**
	 * Joins the pairs in the map's iteration order. For example {"q": "a b"} gives "q=a+b",
	 * because URLEncoder turns a space into '+'. A null value gives just "q=", and a null map
	 * gives "".
	 */
	private static String encode(Map<String, String> formData) {
		StringBuilder query = new StringBuilder();
		if (formData == null) {
			return "";
		}
		try {
			for (Entry<String, String> entry : formData.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this is reached only if that
			// charset is missing.
			throw new RuntimeException(e);
		}
		return query.toString();
	}
}
