/*
 * Holds one pushed message as filled in by the XML handlers. Content and title start with fixed
 * default texts, which stay when the reply lacks those tags, while the numeric fields stay 0.
 */
package com.m1905.gyt.push;

public class PushMessage {
	private int id;
	private long time;
	private String content="消息";
	private int type;
	private long aid;
	private String title="标题";
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setAid(long aid) {
		this.aid = aid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public long getTime() {
		return time;
	}
	public int getType()
	{
		return type;
	}
	public long getAid() {
		return aid;
	}
}
