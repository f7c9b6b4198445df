/*
 * Builds two HTTP clients that differ only in the type header, one for new messages and one for
 * win messages. It uses them to register the device and to fetch messages. Both fetches load the
 * same receive endpoint, parse the XML with the matching handler and return an ApiResponse, or
 * null when parsing does not report 100. getInstance hands out one shared instance.
 */
package com.m1905.gyt.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.m1905.gyt.common.Constants;
import com.m1905.gyt.common.DeviceIdentity;
import com.m1905.gyt.network.ApacheDownloader;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.HttpDownloader;
import com.m1905.gyt.util.ParseUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class PushRequester {
	private static PushRequester instance;
	HttpDownloader newClient;
	HttpDownloader winClient;
	private static String logTag = "PushMessageService";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private DeviceIdentity deviceInfo; 
	
	public PushRequester(Context context) {
		
		prefs = context.getSharedPreferences("alarm_sp", Context.MODE_PRIVATE);
		editor = prefs.edit();
		deviceInfo = new DeviceIdentity(context);

		newClient = new ApacheDownloader();
		BasicHeader uidHeader = new BasicHeader("uid",
				"100");
		BasicHeader pidHeader = new BasicHeader("pid",
				String.valueOf(Constants.APP_INFO.getPid()));
		BasicHeader verHeader = new BasicHeader("ver",
				Constants.APP_INFO.getToken());
		BasicHeader midHeader = new BasicHeader("mid",
				String.valueOf(deviceInfo.getChannel()));
		BasicHeader didHeader = new BasicHeader("did",
				deviceInfo.getDeviceId());
		BasicHeader sidHeader = new BasicHeader("sid",
				deviceInfo.getExtra());
		// The key header is the MD5 hex of the device id followed by a fixed suffix, built by
		// ParseUtils.md5.
		BasicHeader keyHeader = new BasicHeader(
				"key",
				ParseUtils.md5(deviceInfo.getDeviceId() + "KEY_SALT_PLACEHOLDER"));
		BasicHeader typeHeader = new BasicHeader("type",
				"androidgyt");// new

		newClient.setHeaders(uidHeader, pidHeader, verHeader, midHeader, didHeader,
				sidHeader, keyHeader, typeHeader);
		newClient.setUseHeaders(true);
		((ApacheDownloader) newClient).initClient();

		winClient = new ApacheDownloader();
		BasicHeader winTypeHeader = new BasicHeader("type",
				"androidgytzj");// zj

		// The same header objects are reused for the win client; only the last one, type, differs.
		winClient.setHeaders(uidHeader, pidHeader, verHeader, midHeader, didHeader,
				sidHeader, keyHeader, winTypeHeader);
		winClient.setUseHeaders(true);
		((ApacheDownloader) winClient).initClient();
	}

	public static PushRequester getInstance(Context c) {
		if (instance == null) {
			instance = new PushRequester(c);
		}
		return instance;
	}

	public void registerNewDevice() {
		// Registration sends the stored deviceID; any status other than 200 removes that stored id
		// from alarm_sp.
		if (newClient.loadUrlWithParams("http://push-api.example/userPush",
				new BasicNameValuePair("pid", Integer
						.toString(Constants.APP_INFO.getPid())),
				new BasicNameValuePair("deviceId",prefs.getString(
						"deviceID", null)), new BasicNameValuePair("type",
						"androidgyt")) == HttpStatus.SC_OK) {
			Log.v(logTag, "URL Click Success!");
		}
		else {
			editor.remove("deviceID");
			editor.commit();
			Log.v(logTag, "URL Click failure!");
		}
	}

	/**
	 * The load's status code is passed into the response before the stream is parsed;
	 * NewMessageTask still checks for code 200 and result 0 before using the data.
	 */
	public ApiResponse requestNewMessage() {
		ApiResponse rm = null;
		if (newClient != null) {
			int code = newClient.loadUrlMode(
					"http://push-api.example/Pad/receivePush", false);
			rm = new ApiResponse(null, code);
			int rst = newClient.parseStream(new NewMessageHandler(this, rm));
			// 100 is the only parse result accepted; any other value discards the response, and
			// the caller gets null.
			if (rst == 100) {
				Log.v("requsetMessageService", "ok");
			} else {
				rm = null;
				Log.v("requsetMessageService", "error! " + rst);
			}
		}
		return rm;
	}

	/**
	 * Same as registerNewDevice, but sent through winClient with the win type value.
	 */
	public void registerWinDevice() {
		if (winClient.loadUrlWithParams("http://push-api.example/userPush",
				new BasicNameValuePair("pid", Integer
						.toString(Constants.APP_INFO.getPid())),
				new BasicNameValuePair("deviceId",prefs.getString(
						"deviceID", null)), new BasicNameValuePair("type",
						"androidgytzj")) == HttpStatus.SC_OK) {
			Log.v(logTag, "URL Click Success!");
		}
		else {
			editor.remove("deviceID");
			editor.commit();
			Log.v(logTag, "URL Click failure!");
		}
	}

	/**
	 * Mirrors requestNewMessage with winClient and WinMessageHandler; WinMessageTask applies the
	 * same code and result checks.
	 */
	public ApiResponse requestWinMessage() {
		ApiResponse rm = null;
		if (winClient != null) {
			int code = winClient.loadUrlMode(
					"http://push-api.example/Pad/receivePush", false);
			rm = new ApiResponse(null, code);
			int rst = winClient.parseStream(new WinMessageHandler(this, rm));
			if (rst == 100) {
				Log.v("requsetMessageService", "ok");
			} else {
				rm = null;
				Log.v("requsetMessageService", "error! " + rst);
			}
		}
		return rm;
	}

}
