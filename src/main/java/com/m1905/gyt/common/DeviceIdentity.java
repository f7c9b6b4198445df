/*
 * Gathers telephony identifiers, network type, device model, OS version and locale, and serialises
 * them with session fields into a 12-field comma-separated string that restore reads back. The
 * constructor and restore both call collectInfo and then increment the launch count, so each
 * object built or restored counts one launch. collectInfo also resets AppManager's shared proxy
 * flag and host from the active mobile APN, so code that reads those fields depends on it having
 * run. toString refreshes the device data before writing.
 */
package com.m1905.gyt.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.m1905.gyt.util.DateUtils;

public class DeviceIdentity {
	private long timestamp;
	private String sessionId;
	private int channel;
	private String deviceId;
	private String phoneNumber;
	private String imei;
	private String imsi;

	private String extra; // 扩展字段
	private String signature;

	private Context context;

	private String model;
	private String osVersion;
	private String language;

	private String apnName;

	// 网络连接类型
	// 没有网络链接时设置为 -1
	//
	// 0 移动网络, 1 WIFI
	// 3 cmnet, 4 cmwap
	// 5 3gnet, 6 3gwap
	// 7 ctnet, 8 ctwap
	//
	private int networkType;

	private int launchCount;
	private long lastTime;
	private long lastSeen;

	private TelephonyManager telephony;

	public DeviceIdentity(Context context) {
		this.timestamp = 0;
		this.sessionId = "";
		this.channel = 0;
		this.deviceId = "";
		this.phoneNumber = "";
		this.imei = "";
		this.imsi = "";
		this.extra = "";
		this.networkType = -1;
		this.launchCount = 0;
		this.lastTime = 0;
		this.lastSeen = 0;
		this.signature = "";

		this.model = "";
		this.osVersion = "";
		this.language = "";

		this.context = context;
		collectInfo();
		launchCount++;
	}

	private void collectInfo() {
		telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Each identifier is fetched only while its field is empty, so values loaded by restore
		// are kept; when the system returns nothing, a fixed fallback string is used instead.
		if (imei == null || imei.equals("")) {
			imei = telephony.getDeviceId();
			if (imei == null || imei.equals("")) {
				imei = "000000000000000";
			}
			// deviceId follows the IMEI only when the IMEI was just fetched here; after a restore
			// it keeps the stored value.
			deviceId = imei;
		}

		if (imsi == null || imsi.equals("")) {
			imsi = telephony.getSubscriberId();
			if (imsi == null || imsi.equals("")) {
				imsi = "000000000000000";
			}
		}

		if (phoneNumber == null || phoneNumber.equals("")) {
			phoneNumber = telephony.getLine1Number();
			if (phoneNumber == null || phoneNumber.equals("")) {
				phoneNumber = "00000000000";
			}
		}

		if (signature == null || signature.equals("")) {
			// The signature is an MD5 of the device id plus a fixed suffix. It is computed once,
			// and a restored signature is kept.
			signature = DateUtils.md5(String.valueOf(deviceId + "SALT_PLACEHOLDER"));
		}

		NetworkInfo ni = cm.getActiveNetworkInfo();
		// The proxy flag is cleared on every call and set again only for the two wap APNs that
		// route through a proxy, so it tracks the current connection.
		AppManager.useProxy = false;
		if (ni != null) {
			// networkType starts as the platform type, for example 1 for Wi-Fi. For recognised
			// mobile APNs it is replaced by a code from the table above. With no active network it
			// keeps its previous value, which is -1 on a fresh object.
			networkType = ni.getType();
			if (networkType == ConnectivityManager.TYPE_MOBILE) {
				// The APN name is lower-cased and trimmed so that prefix checks match names in any
				// case; a missing name becomes empty and falls through to the plain mobile type.
				apnName = ni.getExtraInfo() == null ? "" : ni.getExtraInfo().toLowerCase().trim();
				if (apnName.startsWith("cmwap")) {
					networkType = 4;
					AppManager.useProxy = true;
					AppManager.proxyHost = "http://10.0.0.172";
				} else if (apnName.startsWith("cmnet")) {
					networkType = 3;
				} else if (apnName.startsWith("3gwap")) {
					networkType = 6;
					AppManager.useProxy = true;
					AppManager.proxyHost = "http://10.0.0.172";
				} else if (apnName.startsWith("3gnet")) {
					networkType = 5;
				} else if (apnName.startsWith("ctwap")) {
					networkType = 8;
				} else if (apnName.startsWith("ctnet")) {
					networkType = 7;
				} else {
					networkType = ConnectivityManager.TYPE_MOBILE;
				}
			}
		}

		model = Build.MANUFACTURER + "/" + Build.MODEL;
		osVersion = "android/" + Build.VERSION.RELEASE;
		language = context.getResources().getConfiguration().locale
				.getDisplayName()
				+ "/"
				+ context.getResources().getConfiguration().locale
						.getLanguage();

		Log.v("Identify", "model:" + model + " os: " + osVersion + " language:"
				+ language + " netWork:" + networkType);
	}

	public String getModel() {
		return model;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void restore(String identify) {
		// Expects exactly the 12 fields written by toString. A value containing a comma, or
		// trailing empty fields that split drops, changes the count, and the string is then
		// ignored with an error log. Bad numeric fields throw NumberFormatException.
		String[] data = identify.split(String.valueOf(','));
		if (data.length == 12) {
			this.timestamp = Long.parseLong(data[0]);
			this.sessionId = data[1];
			this.channel = Integer.parseInt(data[2]);
			this.deviceId = data[3];
			this.phoneNumber = data[4];
			this.imei = data[5];
			this.imsi = data[6];
			this.extra = data[7];
			this.launchCount = Integer.parseInt(data[8]);
			this.lastTime = Long.parseLong(data[9]);
			this.lastSeen = Long.parseLong(data[10]);
			this.signature = data[11];
			collectInfo();
			launchCount++;
		} else {
			Log.e("Identify", "the length of the identify is wrong");
		}
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public String getLanguage() {
		return language;
	}

	public int getNetworkType() {
		return networkType;
	}

	public int getChannel() {
		return channel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getExtra() {
		return extra;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		// Device data is collected again first, which also refreshes the network type and
		// AppManager's proxy settings.
		collectInfo();
		StringBuffer sb = new StringBuffer();
		sb.append(timestamp).append(',');
		sb.append(sessionId).append(',');
		sb.append(channel).append(',');
		sb.append(deviceId).append(',');
		sb.append(phoneNumber).append(',');
		sb.append(imei).append(',');
		sb.append(imsi).append(',');
		sb.append(extra).append(',');
		sb.append(launchCount).append(',');
		sb.append(lastTime).append(',');
		sb.append(lastSeen).append(',');
		sb.append(signature);
		return sb.toString();
	}
}
