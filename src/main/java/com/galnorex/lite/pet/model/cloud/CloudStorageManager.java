/*
 * Moves the game's JSON save data to and from one server endpoint. Each call builds a request to
 * the base address plus servletPath and attaches the cookie that CloudAuthenticator gets for the
 * chosen account. All requests run on one HttpClient shared by the instance. uploadData returns a
 * storage status parsed from the server's JSON reply, downloadData returns the reply itself, and
 * failures come back as ERROR or null rather than as exceptions.
 */
package com.galnorex.lite.pet.model.cloud;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Activity;

import com.galnorex.pet.model.StorageResources;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@TargetApi(5)
public class CloudStorageManager {
	// The server's address: a run points it elsewhere with -Dpet.cloud.url=https://localhost:PORT/
	private final String baseURL = System.getProperty("pet.cloud.url", "https://petcloud.example/");
	private static final String servletPath = "petserver";

	private HttpClient httpclient = null;
	private CloudAuthenticator authenticator = null;

	public CloudStorageManager(Activity activity) {
		httpclient = new DefaultHttpClient();
		authenticator = new CloudAuthenticator(activity);
	}

	/**
	 * Wraps each account in the order the authenticator returned them; the array is empty when
	 * there are none.
	 */
	public AccountAdapter[] getAvailableAccounts() {
		Account[] accounts = authenticator.getAvailableAccounts();
		AccountAdapter[] accountAdapters = new AccountAdapter[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			accountAdapters[i] = new AccountAdapter(accounts[i]);
		}
		return accountAdapters;
	}

	public StorageResources.StorageStatus uploadData(JSONObject dataToUpload,
			android.accounts.Account account) {
		HttpPost httppost = new HttpPost(baseURL + servletPath);
		// getAuthCookie returns null when login fails, and the request is still sent.
		httppost.setHeader("Cookie", authenticator.getAuthCookie(baseURL,
				account));
		HttpResponse response = null;
		try {
			StringEntity entity = new StringEntity(dataToUpload.toString());
			httppost.setEntity(entity);
			response = httpclient.execute(httppost);
			InputStream instream = response.getEntity().getContent();
			StringBuffer sb = new StringBuffer();
			int character;
			// Each byte read becomes one char from 0 to 255, with no charset decoding.
			while ((character = instream.read()) != -1) {
				sb.append((char) character);
			}
			// Trimmed so whitespace or newlines around the reply do not affect parsing.
			JSONObject jsonObject = new JSONObject(sb.toString().trim());
			return JSONUtil.getStatus(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			return StorageResources.StorageStatus.ERROR;
		}
	}

	public JSONObject downloadData(android.accounts.Account account) {
		HttpGet httpget = new HttpGet(baseURL + servletPath);
		httpget.setHeader("Cookie", authenticator.getAuthCookie(baseURL,
				account));
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			// With no response body the method falls through to return null, the same as on an
			// error.
			if (entity != null) {
				InputStream instream = entity.getContent();
				StringBuffer sb = new StringBuffer();
				int character;
				while ((character = instream.read()) != -1) {
					sb.append((char) character);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				return jsonObject;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
}
