/*
 * Settings requests: the application list, sending a comment, and the about and help texts. Each
 * method loads a URL, wraps the load code in a new ApiResponse, and hands that response to a
 * handler that parses the cached reply. The response is returned only when parsing yields 100, and
 * null otherwise. The application list goes through secondHttpClient and the rest through
 * mainHttpClient. getInstance initializes both clients when either is missing.
 */
package com.m1905.gyt.service;

import android.content.Context;
import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.network.ApiResponse;

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

/**
 * 设置相关：APP列表，评论，帮助，关于
 * 
 */
public class SettingService {
	private static SettingService instance = null;

	public static SettingService getInstance(Context context) {
		if (AppManager.mainHttpClient == null
				|| AppManager.secondHttpClient == null)
			AppManager.init(context);
		if (instance == null)
			instance = new SettingService();

		return instance;
	}

	public ApiResponse fetchApplications() {
		ApiResponse response = null;
		// This uses the second client, and parseCache is called on that same client so the handler
		// reads this reply.
		int code = AppManager.secondHttpClient.loadUrlWithParams(
				"http://api.service.example/Applyset/getApplication",
				new BasicNameValuePair("pid", "" + Constants.APP_INFO.getPid()));

		response = new ApiResponse(null, code);
		ApplyListHandler handler = new ApplyListHandler(this, response);

		code = AppManager.secondHttpClient.parseCache(handler);

		if (code == 100) {
			Log.v("GYTHomeService", "ok");
		} else {
			Log.v("GYTHomeService", "error! " + code);
			response = null;
		}

		return response;
	}

	/**
	 * 发送评论信息
	 * 
	 * @param email
	 *            邮箱
	 * @param notes
	 *            评论
	 * @return ApiResponse
	 */
	public ApiResponse sendComment(String email, String notes) {
		ApiResponse response = null;
		// email and notes are URL-encoded before sending. A null for either makes
		// URLEncoder.encode throw NullPointerException before any request is made.
		int code = AppManager.mainHttpClient.loadUrlWithParams(
				"http://api.service.example/Setting/comment",
				new BasicNameValuePair("email", URLEncoder.encode(email)),
				new BasicNameValuePair("notes", URLEncoder.encode(notes)),
				new BasicNameValuePair("Did", AppManager.deviceInfo.getDeviceId()));

		response = new ApiResponse(null, code);
		CommentHandler handler = new CommentHandler(this, response);

		code = AppManager.mainHttpClient.parseCache(handler);

		if (code == 100) {
			Log.v("GYTTicketService", "ok");
		} else {
			Log.v("GYTTicketService", "error! " + code);
			response = null;
		}

		return response;
	}

	public ApiResponse fetchAbout() {
		ApiResponse response = null;
		int code = AppManager.mainHttpClient
				.loadUrl("http://api.service.example/Setting/about");

		response = new ApiResponse(null, code);
		// AboutHandler sets the text of the last detail element as data when items closes.
		AboutHandler handler = new AboutHandler(this, response);

		code = AppManager.mainHttpClient.parseCache(handler);

		if (code == 100) {
			Log.v("GYTTicketService", "ok");
		} else {
			Log.v("GYTTicketService", "error! " + code);
			response = null;
		}

		return response;
	}

	public ApiResponse fetchHelp() {
		ApiResponse response = null;
		int code = AppManager.mainHttpClient
				.loadUrl("http://api.service.example/Setting/help");

		response = new ApiResponse(null, code);
		// The help reply is parsed by ItemsParser, which gets this service and the response like
		// the other handlers.
		ItemsParser handler = new ItemsParser(this, response);

		code = AppManager.mainHttpClient.parseCache(handler);

		if (code == 100) {
			Log.v("GYTTicketService", "ok");
		} else {
			Log.v("GYTTicketService", "error! " + code);
			response = null;
		}

		return response;
	}
}
