/*
 * Plain holder whose getters are renamed from its fields: getTitle reads name, getContent
 * introduce, getLogoUrl pic and getDownloadUrl url; getType keeps its name.
 */
package com.m1905.gyt.model;

/**
 * A recommended app, as read by ApplyListHandler.
 */
public class AppInfo {
	private String	name;
	private String	introduce;
	private String	pic;
	private String	url;
	private int		type;

	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getLogoUrl() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDownloadUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
