/*
 * Holds an app version's pid, id, name, code, channel and times, and derives a token string from
 * them in the full constructor.
 */
package com.m1905.gyt.util;

import android.util.Log;

public class VersionInfo {
	private int		pid;
	private int		versionId;
	private String	versionName;
	private int		versionCode;
	private long		timestamp;
	private String	token;
	private String	channel;
	private long		updateTime;
	
	/**
	 * Sets every field, pid included, and computes the token only after versionId, versionCode and
	 * timestamp are assigned.
	 */
	public VersionInfo(int pid, int id, String name, int code,String channel, long timestamp,long updateTime) {
		this.pid = pid;
		this.versionId = id;
		this.versionName = name;
		this.versionCode = code;
		this.channel = channel;
		this.timestamp = timestamp;
		this.updateTime = updateTime;
		// The token is versionId/versionCode/timestamp, so 3, 120 and 1000 give 3/120/1000; later
		// setters do not rebuild it.
		this.setToken(versionId + "/" + versionCode + "/" + timestamp);
        Log.v("Version","pid:"+pid+" versionId: "+versionId+" versionName:"+versionName);
	}
	
	/**
	 * This form leaves pid and updateTime at 0 and channel and token null, and logs nothing.
	 */
	public VersionInfo(int id, String name, int code, long timestamp) {
		this.versionId = id;
		this.versionName = name;
		this.versionCode = code;
		this.timestamp = timestamp;
	}

	public int getPid()	{
		return pid;
	}

	public void setChannel(String channel)	{
		this.channel = channel;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setUpdateTime(long updateTime)	{
		this.updateTime = updateTime;
	}
	
	/**
	 * Overwrites the token directly; no format is checked.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getChannel() {
		return channel;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getUpdateTime()	{
		return updateTime;
	}
	
	public String getToken() {
		return token;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	
}
