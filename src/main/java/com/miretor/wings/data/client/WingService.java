package com.miretor.wings.data.client;

import jwtparser.TokenParser;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.utility.Constants;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import jwtclaims.TokenClaims;

public abstract class WingService implements Constants {

	protected static final MediaType jsonMediaType = MediaType.f(
			"application/json; charset=utf-8");
	protected static final MediaType jpegMediaType = MediaType.f("image/jpeg");

	/**
	 * The signature segment is cut off before parsing. A token without a dot throws
	 * ArrayIndexOutOfBoundsException. An expired, malformed or signature exception from the parser
	 * yields null.
	 */
	private TokenClaims parseClaims(String token) {

		// Keep only header and payload, dropping the signature part
		String[] splitToken = token.split("\\.");
		token = splitToken[0] + "." + splitToken[1] + ".";
		TokenParser parser = new TokenParser();
			try {
				return (TokenClaims) parser.parse(token).getBody();
			} catch (ExpiredJwtException e) {
				e.printStackTrace();
			} catch (MalformedJwtException e) {
				e.printStackTrace();
			} catch (SignatureException e) {
				e.printStackTrace();
			}
		return null;
	}

	/**
	 * A null client is rejected here so later calls never reach a null httpClient.
	 */
	public WingService(OkHttpClient httpClient) {

		if (httpClient == null) {
			throw new IllegalArgumentException(
					"Http Client cannot be null");
		}
		this.httpClient = httpClient;
	}

	/**
	 * The base URL is read from UrlProvider on every request, so a change applies to the next
	 * call. Parameter values pass through String.valueOf. Header values are cast to String, and
	 * any other type throws ClassCastException.
	 */
	protected Request.Builder buildUrlRequest(String path, Map<String, Object> params,
			Map<String, Object> headers) {
		HttpUrl.Builder urlBuilder = HttpUrl.m(getBaseUrl() + path).newBuilder();

		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				urlBuilder.a(key, String.valueOf(params.get(key)));
			}
		}

		Request.Builder requestBuilder = new Request.Builder().url(urlBuilder
				.build());
		 if (headers != null)
		 {
		 Set<java.util.Map.Entry<String, Object>> headerMap =
		 headers.entrySet();
		 for (java.util.Map.Entry<String, Object> entry : headerMap) {
		 requestBuilder.d(entry.getKey(),
		 (String) entry.getValue());
		 }
		 }
		return requestBuilder;
	}

	/**
	 * Returns null when the claims cannot be parsed, including when the parser raises
	 * ExpiredJwtException.
	 */
	public Date getTokenExpiration(String token) {
		TokenClaims claims = parseClaims(token);
		if (claims != null) {
			return claims.getExpiration();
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

	protected OkHttpClient httpClient;
}
