/*
 * Asks the server for places around a position given as lx and ly strings, then parses the cached
 * reply with NearbyHandler into a NearbyInfo. getInstance initializes AppManager's HTTP clients
 * when either is missing and returns one shared instance.
 */
package com.m1905.gyt.service;

import android.content.Context;
import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.network.ApiResponse;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查询附近的地址
 *
 */
public class NearbyService {
	private static NearbyService instance = null;

	public static NearbyService getInstance(Context context) {
		if (AppManager.mainHttpClient == null
				|| AppManager.secondHttpClient == null)
			AppManager.init(context);

		if (instance == null)
			instance = new NearbyService();

		return instance;
	}

	public ApiResponse fetchNearby(String lx, String ly) {
		ApiResponse response = null;
		// lx and ly are sent as given, without the URL-encoding that other requests apply to text
		// values.
		int code = AppManager.mainHttpClient.loadUrlWithParams(
				"http://api.service.example/Api/aroundapi",
				new BasicNameValuePair("lx", lx), new BasicNameValuePair("ly",
						ly));

		response = new ApiResponse(null, code);
		NearbyHandler handler = new NearbyHandler(this, response);

		code = AppManager.mainHttpClient.parseCache(handler);

		if (code == 100) {
			Log.v("GYTCurrentService", "ok");
		} else {
			Log.v("GYTCurrentService", "error! " + code);
			response = null;
		}

		return response;
	}
}
