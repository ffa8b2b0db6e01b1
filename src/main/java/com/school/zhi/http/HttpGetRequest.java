/*
 * Performs a blocking HTTP GET that asks for JSON. It appends query parameters to the URL, adds
 * the caller's headers, builds a new client and restores the shared cookies from CookieStoreHolder
 * before sending. A 200 reply's body is returned as a string, its cookies are saved back and
 * onSuccess is called, while other statuses go to onStatus. Errors go to onError or onFailure, and
 * in every case other than success the method returns the literal "none".
 */
package com.school.zhi.http;

import android.util.Log;

import com.school.zhi.http.callback.HttpCallback;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpGetRequest {
	private DefaultHttpClient client;
	private HttpResponse response;
	HttpGet request;

	/**
	 * The https scheme on port 443 uses TlsSocketFactory with strict hostname checking, and http
	 * on port 80 uses plain sockets. If any step throws, the method returns a plain
	 * DefaultHttpClient without these settings.
	 */
	public static HttpClient createHttpClient() {

		DefaultHttpClient httpClient;
		try {

			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with a null stream and null password gives an empty but initialized key
			// store. KeyStore needs load before any other use.
			trustStore.load(null, null);

			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			// Connect and read timeouts are both 30000 ms. They are set on the same params object
			// that is passed to the DefaultHttpClient below.
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);

			httpClient = new DefaultHttpClient(ccm, params);

			return httpClient;

		} catch (Exception exception) {
			return new DefaultHttpClient();
		}

	}

	/**
	 * headers may be null. A null map throws inside the first try, so the method calls onFailure
	 * and returns "none" without sending anything.
	 */
	public String executeGet(String url, Map<String, String> map,
			Map<String, String> headers, HttpCallback callback) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 进一步处理GET请求
			String match = "";
			// Pairs are URL-encoded as key=value joined by "&" in the map's iteration order, so
			// {b=x y} appends "b=x+y". Nothing inserts a "?", so the caller's url must already end
			// with the separator.
			if (map.size() > 0) {
				Iterator iterator = map.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry entry = (Entry) iterator.next(); // returns a
															// Map.Entry<String,String>
					String key = (String) entry.getKey();
					String val = (String) entry.getValue();

					params.add(new BasicNameValuePair(key, val));
				}
				url += URLEncodedUtils.format(params, "UTF-8");
			} else {
				// This branch runs only for an empty map, so match stays empty and url is
				// unchanged.
				for (Entry<String, String> entry : map.entrySet()) {
					// 参数名(Key)
					String key = entry.getKey();
					// 参数值(Value)
					String value = entry.getValue();
					match = value;
					params.add(new BasicNameValuePair(key, value));
				}
				url += match;
			}

			Log.i("http", "执行GET请求----"+url);

			request = new HttpGet(url);

			// 设置请求头,要求返回json数据
			request.setHeader("Accept", "application/json");

			if (headers != null) {

				for (Entry<String, String> entry : headers.entrySet()) {
					request.addHeader(entry.getKey(), entry.getValue());
					Log.i("http", "GET请求头----"+entry.getKey() + "："
							+ entry.getValue());
				}

			}

			// A new client is built on every call. Cookies saved after the last successful
			// response are put into it, which carries session state from one request to the next.
			client = (DefaultHttpClient) HttpGetRequest.createHttpClient();
			new CookieStoreHolder();
			CookieStoreHolder.restoreCookies(client);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e);
			return "none";
		}

		String retStr = "none";
		try {
			response = client.execute(request);
			Log.i("http", "GET响应码----"+response.getStatusLine().getStatusCode());
			// Only exactly 200 counts as success: a 204, for instance, goes to onStatus and the
			// method returns "none".
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();

				retStr = EntityUtils.toString(httpEntity);
				Log.i("http", "GET返回值----"+retStr);

				new CookieStoreHolder();
				// Cookies are saved only after a 200 reply, so cookies set by other replies are
				// not kept.
				CookieStoreHolder.saveCookies(client);

				callback.onSuccess(retStr, response);
			} else {
				callback.onStatus(response.getStatusLine().getStatusCode());
				retStr = "none";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Protocol errors go to onError. Any other exception, including network IOExceptions
			// and anything thrown by onSuccess itself, goes to onFailure instead.
			callback.onError(e);
			return retStr;
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e);
			return retStr;
		} finally {
			client.clearResponseInterceptors();
			client.clearResponseInterceptors();
		}

		return retStr;
	}

}
