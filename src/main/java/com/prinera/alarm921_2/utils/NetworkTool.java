package com.prinera.alarm921_2.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTool {
	/**
	 * The body of an HTTP GET of url as UTF-8 text; throws when the request fails or the answer
	 * is not 200.
	 */
	public static String getContent(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Each limit is 10 s, one for connecting and one for each wait on a read. A time-out
			// throws SocketTimeoutException, which is an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// Stops at -1, the end of the stream. With a 4096-byte buffer, read blocks for at
				// least one byte and never returns 0.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Also runs when the status check throws.
			conn.disconnect();
		}
	}
}
