/*
 * Mutable description of an HTTP request: URL, numeric type, optional raw body, app version info,
 * form parameters and file entries. Parameters are stored as BasicNameValuePair and files as
 * KeyValue. Both lists start empty, while body and appInfo stay null until set.
 */
package com.m1905.gyt.http;

import com.m1905.gyt.util.VersionInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Request {
	private int type = 0;
	private ArrayList files;// 文件列表
	private ArrayList params;
	private VersionInfo appInfo;
	private String url;
	private String body = null;

	public Request() {
		files = new ArrayList();
		params = new ArrayList();
	}

	public VersionInfo getAppInfo() {
		return appInfo;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAppInfo(VersionInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addFile(String key, String value) {
		files.add(new KeyValue(key, value));
	}

	public int getType() {
		return type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addParam(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	public String getBody() {
		return body;
	}

	public ArrayList getFiles() {
		return files;
	}

	public String getUrl() {
		return url;
	}

}
