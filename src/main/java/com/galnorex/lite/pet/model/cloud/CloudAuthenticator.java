/*
 * Gets a login cookie for a server from a Google account on the device. getAuthCookie asks the
 * Android AccountManager for a token, and getCookie then sends that token to the server's login
 * path and takes the session cookie from the response headers. The cookie and its account are
 * cached, so repeat calls for the same account skip the network. AccountManagerFuture.getResult
 * blocks, so callers must run this off the main thread.
 */
package com.galnorex.lite.pet.model.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Obtains App Engine auth cookies using the Android account manager.
 *
 */
@SuppressLint("NewApi")
public class CloudAuthenticator {
	/**
	 * Cache that pairs with currentAccount; both are cleared together on any failure.
	 */
	private String currentCookie = null;
	private Account currentAccount = null;
	private Activity activity = null;

	public CloudAuthenticator(Activity activity) {
		this.activity = activity;
	}

	public Account[] getAvailableAccounts() {
		AccountManager accountManager = AccountManager.get(activity);
		return accountManager.getAccountsByType("com.google");
	}
	
	public String getAuthCookie(String baseURL, Account account) {
		// Compares Account objects by reference, so an equal but different Account object still
		// starts a new login.
		if (currentCookie == null || currentAccount != account) {
			AccountManager accountManager = AccountManager.get(activity);
			try {
				AccountManagerFuture<Bundle> result = accountManager.getAuthToken(account, "ah", null, activity, null, null);
				Bundle bundle = result.getResult();
				String mToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
				// Invalidating the first token and asking again makes the second request return a
				// newly issued token rather than a cached one that may have expired.
				accountManager.invalidateAuthToken(account.type, mToken);
				result = accountManager.getAuthToken(account, "ah", null, activity, null, null);
				bundle = result.getResult();
				mToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
				currentCookie = getCookie(new URL(baseURL), mToken);
				currentAccount = account;
			} catch (Exception e) {
				e.printStackTrace();
				currentCookie = null;
				currentAccount = null;
			}
		}
		return currentCookie;
	}

	private String getCookie(URL uri, String mToken) {
		String mCookie = null;

		String urlString = uri.toString();
		urlString = "https" + urlString.substring(urlString.indexOf(':'));
		if (!urlString.endsWith("/")) {
			urlString += "/";
		}
		urlString += "_ah/login?&auth=" + mToken;

		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			// Redirects are not followed, so the cookie is read from the login response itself.
			conn.setInstanceFollowRedirects(false);
			eatStream(new BufferedInputStream(conn.getInputStream()));

			// look for the "ACSID" cookie, needed for Java GAE
			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");

			// Tried in two letter cases because the header map may use either key.
			if (cookies == null)
				cookies = conn.getHeaderFields().get("set-cookie");

			if (cookies != null) {
				String cookieName;
				if (url.getProtocol().equals("https"))
					cookieName = "SACSID";
				else
					cookieName = "ACSID";
				System.err.println("cookieName: " + cookieName);
				for (String cookie : cookies) {
					if (cookie.startsWith(cookieName)) {
						// Cuts the cookie's attributes off at the first semicolon, so "SACSID=abc;
						// Path=/" gives "SACSID=abc"; the first matching cookie wins.
						int semi = cookie.indexOf(';');
						if (semi == -1) {
							mCookie = cookie;
						} else {
							mCookie = cookie.substring(0, semi);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return mCookie;
	}

	// read off anything to keep the network connection happy
	private static void eatStream(InputStream in) throws IOException {
		// Reads and throws away data until the end of the stream; the stream is not closed here.
		byte[] buf = new byte[1024];
		while (true) {
			int len = in.read(buf);
			if (len < 0) {
				break;
			}
		}
	}
}
