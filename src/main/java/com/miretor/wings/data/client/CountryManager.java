/*
 * Keeps one shared list of countries read from the bundled system.json asset, plus a list of
 * recent countries resolved on demand from the codes under "recent countries". getInstance records
 * the context before any construction, because the constructor loads the asset through that static
 * context at once. An instance whose country list came out empty is replaced on the next
 * getInstance call, so a failed load is retried.
 */
package com.miretor.wings.data.client;

import android.content.Context;

import com.miretor.wings.data.CountryItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager {

	private static CountryManager instance;
	private List<CountryItem> countries;
	private List<CountryItem> recentCountries;
	private List<String> recentCountryCodes;
	private String defaultCountryCode;
	private String language;
	private static Context appContext;
	
	/**
	 * Each call overwrites the stored context, even when the existing instance is returned.
	 */
	public static CountryManager getInstance(final Context context) {
		appContext = context;
		if (instance == null || instance.getCountries().isEmpty()) {
			instance = new CountryManager();
		}
		return instance;
	}
	
	private CountryManager() {
		countries = new ArrayList<>();
		recentCountries = new ArrayList<>();
		recentCountryCodes = new ArrayList<>();
		defaultCountryCode = "US";
		language = "en";
		loadSystemData();
	}
	
	private void parseCountries(JSONObject json) throws JSONException {
		countries.clear();
		JSONObject countriesObject = json.getJSONObject("countries");
		Iterator<String> iter = countriesObject.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			JSONObject value = countriesObject.getJSONObject(key);
			CountryItem ci = new CountryItem(key, value);
			countries.add(ci);
		}
	}

	private void parseRecentCountries(JSONObject json) throws JSONException {
		recentCountries.clear();
		recentCountryCodes.clear();
		// Only codes are stored here; getRecentCountries turns them into CountryItems later.
		JSONArray sourceArray = json.getJSONArray("recent countries");
		for (int i = 0; i < sourceArray.length(); i++) {
			recentCountryCodes.add(sourceArray.getString(i));
		}
	}
	
	/**
	 * Lines are joined without separators, which is harmless for JSON; any read or parse error is
	 * printed and leaves whatever countries were parsed so far.
	 */
	private void loadSystemData() {
		StringBuilder buf = new StringBuilder();
		InputStream json = null;
		countries.clear();
		try {
			json = appContext.getAssets().open("system.json");
			BufferedReader in =
			new BufferedReader(new InputStreamReader(json));

			String str;
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
			json.close();

			final String jsonString = buf.toString();
			final JSONObject jsonObject = new JSONObject(jsonString);
			parseCountries(jsonObject);
			parseRecentCountries(jsonObject);
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan with a case-sensitive match; returns null for an unknown code, so
	 * getDefaultCountry is null when no "US" entry exists.
	 */
	public CountryItem getCountryByCode(final String shortName) {
		for (CountryItem ci: getCountries()) {
			if (ci.getCountryShortName().equals(shortName)) {
				return ci;
			}
		}
		return null;
	}

	public List<CountryItem> getRecentCountries() {
		// Resolved only while the list is empty: unknown codes are skipped, and a list that
		// resolves to nothing is rebuilt on each call.
		if (this.recentCountries.isEmpty()) {
			for(String code: recentCountryCodes) {
				final CountryItem ci = getCountryByCode(code);
				if (ci != null) {
					recentCountries.add(ci);
				}
			}
		}
		return this.recentCountries;
	}

	public List<CountryItem> getCountries() {
		return countries;
	}

	public CountryItem getDefaultCountry() {
		return getCountryByCode(defaultCountryCode);
	}

    public String getDefaultCountryCode() {
        return this.defaultCountryCode;
    }

}
