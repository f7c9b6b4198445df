/*
 * Sends device and app details to the index endpoint and parses the reply with UpdateHandler,
 * which fills an update Request and shared settings in AppManager. Unlike the other services,
 * getInstance takes no Context and does not initialize AppManager. Its clients and deviceInfo must
 * therefore be set up before checkUpdate is called.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.network.ApiResponse;

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

public class UpdateService {
	private static UpdateService instance = null;

	public static UpdateService getInstance() {
		if (instance == null)
			instance = new UpdateService();

		return instance;
	}

	public ApiResponse checkUpdate() {
		ApiResponse response = null;
		int code = AppManager.mainHttpClient.loadUrlWithParams("http://api.service.example/Gyt/index",
				new BasicNameValuePair("model", URLEncoder
						.encode(AppManager.deviceInfo.getModel())),
				new BasicNameValuePair("os", URLEncoder
						.encode(AppManager.deviceInfo.getOsVersion())),
				new BasicNameValuePair("language", URLEncoder
						.encode(AppManager.deviceInfo.getLanguage())),
				new BasicNameValuePair("network", Integer
						.toString(AppManager.deviceInfo.getNetworkType())),
				new BasicNameValuePair("ver", Constants.APP_INFO
						.getVersionName()),
				new BasicNameValuePair("Did", AppManager.deviceInfo.getDeviceId()),
				new BasicNameValuePair("pid", "" + Constants.APP_INFO.getPid()),
				new BasicNameValuePair("Key", AppManager.deviceInfo.getSignature()));

		response = new ApiResponse(null, code);
		// Only a load code of 200 goes on to parsing. Any other load code, or a parse code other
		// than 100, returns null.
		if (code == 200) {
			UpdateHandler handler = new UpdateHandler(this, response);
			code = AppManager.mainHttpClient.parseCache(handler);
			if (code != 100)
				response = null;
		} else
			response = null;

		return response;
	}
}
