package com.m1905.gyt.model;

/**
 * One question of the help screen, as read by ItemsParser.
 */
public class HelpItem {
	private String	title;
	private String	content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
