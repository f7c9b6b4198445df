/*
 * Singleton client for the apply request. getInstance makes sure AppManager's HTTP clients exist.
 * submitApply then sends the form fields plus the device id and parses the cached reply with
 * ApplyResultParser into an ApiResponse.
 */
package com.m1905.gyt.service;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.network.ApiResponse;

public class TicketService {

	private static TicketService instance;
	
	/**
	 * 得到实例
	 */
	public static TicketService getInstance(Context c) {
		// AppManager is initialised when either shared client is missing, so that submitApply can
		// rely on mainHttpClient.
		if (AppManager.mainHttpClient == null || AppManager.secondHttpClient == null) {
			AppManager.init(c);
		}
		if (instance == null) {
			instance = new TicketService();
		}
		return instance;
	}
	
	public ApiResponse submitApply(long id ,String username,String telphone,String address,String notes) {
		
		// username, address and notes go through URLEncoder.encode, which throws
		// NullPointerException on null, so these three must be non-null. The address is sent under
		// the name cinema.
		int code = AppManager.mainHttpClient.loadUrlWithParams("http://api.example/Client/apply",
				new BasicNameValuePair("aid", String.valueOf(id)),
				new BasicNameValuePair("username",URLEncoder.encode(username)),
				new BasicNameValuePair("mobile", String.valueOf(telphone)),
				new BasicNameValuePair("cinema",URLEncoder.encode(address)),
				new BasicNameValuePair("notes",URLEncoder.encode(notes)),
				new BasicNameValuePair("Did", AppManager.deviceInfo.getDeviceId())
				);
		// The response starts with no data and with the code from the load; parsing fills in the
		// data.
		ApiResponse response = new ApiResponse(null, code);
		
		code = AppManager.mainHttpClient.parseCache(
				new ApplyResultParser(this,response));
		
		
		// Only code 100 counts as success; any other code is logged and the caller gets null
		// instead of a response.
		if (code == 100) {
		Log.v("GYTTicketService", "ok");
		} else {
			Log.v("GYTTicketService", "error! " + code);
			response = null;
		}
		return response;
	}
}
