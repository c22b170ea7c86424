package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class NetworkUtils {
	/**
	 * Returns an absolute URL as is; a relative one is resolved against the base URL.
	 * Returns an empty string when nothing valid can be built.
	 */
	public static String resolveUrl(String url, String baseUrl) {
		// Stays empty on null input, a bad URI, or a result that URLUtil rejects.
		String result = "";
		if (url != null) {
			// Prefix checks need the length guards so substring cannot throw on short input, e.g.
			// "http" with 4 characters.
			if ((url.length() > 4) && "http:".equalsIgnoreCase(url.substring(0, 5))
					|| (url.length() > 5) && "https:".equalsIgnoreCase(url.substring(0, 6))
					|| (url.length() > 4) && "rtsp:".equalsIgnoreCase(url.substring(0, 5))) {
				result = url;
			}
			else {
				URI base, relative;

				try {
					// resolve relative to the base URI
					base = new URI(baseUrl);
					relative = new URI(url);
					URI resolved = base.resolve(relative);
					if (resolved != null) {
						result = resolved.toString();
						if (!URLUtil.isValidUrl(result)) {
							result = "";
						}
					}
				}
				catch (URISyntaxException e) {
					e.printStackTrace();
					result = "";
				}
			}
		}
		return result;
	}

	/**
	 * True when connected, but not over a non-roaming Wi-Fi or Ethernet connection.
	 */
	public static boolean isOnFastNetwork(Context ctxt) {
		NetworkInfo info = getActiveNetworkInfo2(ctxt);
		boolean unmetered = (info != null) && !info.isRoaming()
				&& (info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_WIFI);
		if (!unmetered) {
			NetworkInfo current = getActiveNetworkInfo2(ctxt);
			if ((current != null) ? current.isConnected() : false) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a HEAD request to the URL answers with status 200.
	 */
	public static boolean isUrlReachable(String url) {
		boolean result = false;

		// Null or empty input returns false without any network call.
		if ((url != null) &&(url.length() > 0)) {
			try {
				URI connectUri = new URI(url);
				// This opens a blocking network connection, so it must not run on the main thread.
				HttpURLConnection connection = (HttpURLConnection) connectUri.toURL().openConnection();
				try {
					connection.setRequestMethod("HEAD");

					// only the status code is needed
					result = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				}
				finally {
					// close connections
					connection.disconnect();
				}
			}
			catch (URISyntaxException e) {
				e.printStackTrace();
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private static NetworkInfo getActiveNetworkInfo2(Context ctxt) {
		// The returned info is null when no network is active.
		return ((ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
}
