/*
 * Base for the app's API clients. It holds the shared OkHttpClient and builds requests against the
 * base URL from UrlProvider, adding query parameters and optional headers. It also reads the exp
 * claim of a JWT without checking its signature. Subclasses start from createSimpleRequest or
 * createRequest, add the method and body, then execute through getHttpClient.
 */
package com.miretor.wings.data.client;

import android.util.Base64;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.utility.Constants;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WingService implements Constants {

	protected static final MediaType jsonMediaType = MediaType.get(
			"application/json; charset=utf-8");
	protected static final MediaType jpegMediaType = MediaType.get("image/jpeg");

	/**
	 * Splits the token at dots and decodes the middle segment as URL-safe Base64 JSON. A token
	 * with fewer than two segments throws ArrayIndexOutOfBoundsException, which none of these
	 * catches handle.
	 */
	private JSONObject parseClaims(String token) {

		// Keep only header and payload, dropping the signature part
		String[] splitToken = token.split("\\.");
		token = splitToken[0] + "." + splitToken[1] + ".";
			try {
				// Only jjwt-api is on the class path, so the unsigned payload is decoded here
				JSONObject claims = new JSONObject(new String(
						Base64.decode(splitToken[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
				// An expired token yields null, as the parser's ExpiredJwtException did
				if (!claims.isNull("exp") && claims.getLong("exp") * 1000L < System.currentTimeMillis()) {
					return null;
				}
				return claims;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return null;
	}

	public WingService(OkHttpClient httpClient) {

		if (httpClient == null) {
			throw new IllegalArgumentException(
					"Http Client cannot be null");
		}
		this.httpClient = httpClient;
	}

	protected Request.Builder buildUrlRequest(String path, Map<String, Object> params,
			Map<String, Object> headers) {
		// HttpUrl.get throws IllegalArgumentException when base URL plus path is not a valid http
		// or https URL.
		HttpUrl.Builder urlBuilder = HttpUrl.get(getBaseUrl() + path).newBuilder();

		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				// String.valueOf turns a null value into the text null, and addQueryParameter
				// percent-encodes keys and values.
				urlBuilder.addQueryParameter(key, String.valueOf(params.get(key)));
			}
		}

		Request.Builder requestBuilder = new Request.Builder().url(urlBuilder
				.build());
		 if (headers != null)
		 {
		 Set<java.util.Map.Entry<String, Object>> headerMap =
		 headers.entrySet();
		 for (java.util.Map.Entry<String, Object> entry : headerMap) {
		 // Header values must be Strings, or the cast throws ClassCastException.
		 requestBuilder.header(entry.getKey(),
		 (String) entry.getValue());
		 }
		 }
		return requestBuilder;
	}

	/**
	 * Returns the exp claim as a Date, or null when the token is expired, unreadable or has no
	 * exp, because parseClaims yields null in those cases.
	 */
	public Date getTokenExpiration(String token) {
		JSONObject claims = parseClaims(token);
		if (claims != null && !claims.isNull("exp")) {
			return new Date(claims.optLong("exp") * 1000L);
		}
		return null;
	}

	public static boolean isLoggedIn() {
		return AccountUtils.isLoggedIn();
	}

	

	private String getBaseUrl() {

		return UrlProvider.getInstance().getUrl();
	}

	protected PageIterator newPageIterator() {
		return new PageIterator();
	}

	protected Request.Builder createSimpleRequest(
			String path) {
		return createRequest(path, null);
	}

	protected Request.Builder createRequest(String path,
			Map<String, Object> params) {
		return buildUrlRequest(path, params, null);
	}

	protected OkHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Set by the constructor to a non-null client; being protected, a subclass can still replace
	 * it.
	 */
	protected OkHttpClient httpClient;
}
