/*
 * Fetches one page of the activity list for a city through the shared main HTTP client, then
 * parses the cached reply with ActivityListHandler. getInstance makes sure AppManager's clients
 * exist before handing out one shared instance.
 */
package com.m1905.gyt.service;

import android.content.Context;
import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.network.ApiResponse;

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查询活动列表
 *
 */
public class ActivityListService {
	private static ActivityListService instance = null;

	public static ActivityListService getInstance(Context context) {
		// Both clients must exist before any fetch, since the fetch method uses
		// AppManager.mainHttpClient directly.
		if (AppManager.mainHttpClient == null
				|| AppManager.secondHttpClient == null)
			AppManager.init(context);

		if (instance == null)
			instance = new ActivityListService();

		return instance;
	}

	public ApiResponse fetchActivityList(int page, String city) {
		ApiResponse response = null;

		// The page size is fixed at 20, and the city is URL-encoded before sending.
		int code = AppManager.mainHttpClient.loadUrlWithParams(
				"http://api.service.example/Api/lists",
				new BasicNameValuePair("p", String.valueOf(page)),
				new BasicNameValuePair("perpage", String.valueOf(20)),
				new BasicNameValuePair("city", URLEncoder.encode(city)));

		response = new ApiResponse(null, code);
		ActivityListHandler handler = new ActivityListHandler(this, response);

		code = AppManager.mainHttpClient.parseCache(handler);

		// Only a parse code of 100 keeps the response. Any other code returns null, so callers
		// must check for null.
		if (code == 100) {
			Log.v("GYTHomeService", "ok");
		} else {
			Log.v("GYTHomeService", "error! " + code);
			response = null;
		}

		return response;
	}
}
