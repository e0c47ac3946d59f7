/*
 * Makes HTTP requests with HttpURLConnection: a GET that returns the whole body, and a form POST
 * in a throwing variant and a null-returning variant. Both go through open(), which sets the
 * timeouts, and read(), which checks the status, collects the body and always disconnects. Each
 * get() returns a new instance that keeps no state.
 */
package net.lordarel.helpers;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP GET and form POST over HttpURLConnection.
 */
public final class HttpClient {

	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = HttpClient.class.getName();
	/**
	 * Milliseconds, used as both the connect timeout and the read timeout, so each waits up to 15
	 * seconds.
	 */
	private static final int TIMEOUT = 15000;

	public static HttpClient get() {
		return new HttpClient();
	}

	// ==========================================================================
	// Methods
	// ==========================================================================

	/** The body of a GET; throws when the request fails or the answer is an error status. */
	public byte[] getBinary(String url) throws IOException {
		return read(open(url));
	}

	/** Posts the form; throws (unchecked) when the request fails or the answer is an error status. */
	public byte[] postRequest(String url, List<NameValuePair> params) {
		try {
			HttpURLConnection conn = open(url);
			// Enabling output makes HttpURLConnection send a POST instead of a GET.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Names and values are URL-encoded as UTF-8, and null values become empty: the
				// pairs ("a","x y") and ("b",null) give "a=x+y&b=".
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The body must be written before read() asks for the response code, which completes
			// the request.
			return read(conn);
		} catch (IOException e) {
			// The IOException becomes unchecked here, so callers need no throws clause.
			throw new RuntimeException("POST " + url + " failed", e);
		}
	}

	/** The body of the POST's answer, or null when it fails. */
	public byte[] postRequestGetBytes(String url, List<NameValuePair> params) {
		try {
			return postRequest(url, params);
		} catch (RuntimeException e) {
			Log.e(TAG, "", e);
			return null;
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private byte[] read(HttpURLConnection conn) throws IOException {
		try {
			int status = conn.getResponseCode();
			// Any status of 400 or more is an error; lower ones, including redirects, are read as
			// a body.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// The body is copied in 8 KB chunks until read() returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// disconnect runs on both success and error, so no connection is left open.
			conn.disconnect();
		}
	}
}
