/*
 * Fetches this app's version record from a Parse REST endpoint over HTTPS. GetVersion builds a
 * where-query from the package name, and OpenConnection adds the application id and REST key
 * headers. The response body is then read in full, its "results" array is deserialized with Gson,
 * and the first entry is returned. Errors thrown while opening the connection reach the caller,
 * while errors during the request or parsing are printed and yield null.
 */
package co.bribetor.mobilecommonlib.Utility;

import android.content.Context;

import co.bribetor.mobilecommonlib.Model.ResultVersionDetails;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ParseAPI {

	/**
	 * The query is appended directly after "?". The system property parse.api.url, read as each
	 * connection opens, points it at another server.
	 */
	private static final String mURLVersion = "https://api.parse.com/1/classes/Version?";
	private static final String mParseAppId = "YOUR_PARSE_APP_ID";
	private static final String mParseRestApiKey = "YOUR_PARSE_REST_API_KEY";

	private static HttpsURLConnection OpenConnection(String parameters) throws IOException {
		// The cast needs an https address; an http override would make it throw
		// ClassCastException.
		URL url = new URL(System.getProperty("parse.api.url", mURLVersion) + parameters);
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setRequestProperty("X-Parse-Application-Id", mParseAppId);
		connection.setRequestProperty("X-Parse-REST-API-Key", mParseRestApiKey);
		connection.setRequestProperty("Content-Type", "application/json");
		return connection;
	}

	public static ResultVersionDetails GetVersion(Context context) throws Exception {
		// For package com.example.app the query is
		// where={"appNamespace":"com.example.app","platform":"android"}.
		String parameters = String.format("where={\"appNamespace\":\"%s\",\"platform\":\"android\"}", context.getApplicationContext().getPackageName());

		BufferedReader reader = null;
		HttpsURLConnection connection = OpenConnection(parameters);

		try {
			connection.setRequestMethod("GET");
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			JSONObject json = new JSONObject(builder.toString());
			Gson gson = new Gson();
			String resultJson = json.getString("results");
			Type type = new TypeToken<List<ResultVersionDetails>>() {
			}.getType();
			// An empty results list makes get(0) throw, which the catch turns into null; with
			// several matches only the first is kept.
			return gson.<List<ResultVersionDetails>> fromJson(resultJson, type).get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
