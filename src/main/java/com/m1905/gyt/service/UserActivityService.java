/*
 * Fetches one page of twenty activities for a user, identified by username, mobile and device id,
 * and parses the cached reply with UserActivityHandler. getInstance initializes the shared HTTP
 * clients when either is missing and reuses one instance.
 */
package com.m1905.gyt.service;

import android.content.Context;
import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.network.ApiResponse;

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查询用户活动列表
 *
 */
public class UserActivityService {
	private static UserActivityService instance = null;

	public static UserActivityService getInstance(Context context) {
		if (AppManager.mainHttpClient == null
				|| AppManager.secondHttpClient == null)
			AppManager.init(context);

		if (instance == null)
			instance = new UserActivityService();

		return instance;
	}

	public ApiResponse fetchActivities(int page, String username,
			String mobile, int listType) {
		ApiResponse response = null;
		// listType 1 maps to type 2. Every other listType, such as 0 or 5, is sent as type 1.
		int type = 1;

		if (listType == 1)
			type = 2;

		// username and mobile are URL-encoded, so neither may be null.
		int code = AppManager.mainHttpClient.loadUrlWithParams(
				"http://api.service.example/Client/useracts",
				new BasicNameValuePair("username", URLEncoder.encode(username)),
				new BasicNameValuePair("mobile", URLEncoder.encode(mobile)),
				new BasicNameValuePair("Did", AppManager.deviceInfo.getDeviceId()),
				new BasicNameValuePair("p", String.valueOf(page)),
				new BasicNameValuePair("perpage", String.valueOf(20)),
				new BasicNameValuePair("type", String.valueOf(type)));

		response = new ApiResponse(null, code);
		UserActivityHandler handler = new UserActivityHandler(this, response);

		code = AppManager.mainHttpClient.parseCache(handler);

		// Any parse code other than 100 turns the result into null.
		if (code == 100) {
			Log.v("GYTHomeService", "ok");
		} else {
			Log.v("GYTHomeService", "error! " + code);
			response = null;
		}

		return response;
	}
}
