/*
 * Two fetches that share the same pattern: load a URL through the main HTTP client, wrap the load
 * code in an ApiResponse, and let a handler parse the cached reply into it. fetchDetail gets one
 * activity's details for a city and this device. fetchDownloadAddress writes its result into
 * AppManager rather than into the response data.
 */
package com.m1905.gyt.service;

import android.content.Context;
import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.network.ApiResponse;

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查询活动详情
 *
 */
public class DetailService {
	private static DetailService instance = null;

	public static DetailService getInstance(Context context) {
		if (AppManager.mainHttpClient == null
				|| AppManager.secondHttpClient == null)
			AppManager.init(context);

		if (instance == null)
			instance = new DetailService();

		return instance;
	}

	public ApiResponse fetchDownloadAddress() {
		ApiResponse response = null;
		int code = AppManager.mainHttpClient.loadUrl(
				"http://api.service.example/Setting/downloadaddr");

		response = new ApiResponse(null, code);
		DownloadAddressHandler handler = new DownloadAddressHandler(this, response);

		// The returned response carries no data from this handler. The address itself lands in
		// AppManager.downloadAddress.
		code = AppManager.mainHttpClient.parseCache(handler);

		if (code == 100) {
			Log.v("GYTDetailService", "ok");
		} else {
			Log.v("GYTDetailService", "error! " + code);
			response = null;
		}

		return response;
	}
	
	public ApiResponse fetchDetail(long id, String city) {
		ApiResponse response = null;
		// The city is URL-encoded and the device id is sent as Did.
		int code = AppManager.mainHttpClient.loadUrlWithParams(
				"http://api.service.example/Api/detail",
				new BasicNameValuePair("id", String.valueOf(id)),
				new BasicNameValuePair("Did", AppManager.deviceInfo.getDeviceId()),
				new BasicNameValuePair("city", URLEncoder.encode(city)));

		response = new ApiResponse(null, code);
		DetailHandler handler = new DetailHandler(this, response);

		code = AppManager.mainHttpClient.parseCache(handler);

		// Any code but 100 turns the result to null and discards what the handler already filled.
		if (code == 100) {
			Log.v("GYTDetailService", "ok");
		} else {
			Log.v("GYTDetailService", "error! " + code);
			response = null;
		}

		return response;
	}
}
