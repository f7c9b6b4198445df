/*
 * Plain holder filled by setters named after the reply's keys; only id, title, endTime,
 * updateTime, num, thumb and status can be read back, the rest having no getter.
 */
package com.m1905.gyt.model;

/**
 * One act of the home activity list, as read by ActivityListHandler.
 */
public class ActivityListItem {
	private long	id;
	private String	title;
	private String	province;
	private String	city;
	private String	address;
	private String	deadline;
	private String	startTime;
	private String	endTime;
	private String	updateTime;
	private int		num;
	private String	thumb;
	private String	cinema;
	private int		status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * getTime returns endTime, not startTime or updateTime.
	 */
	public String getTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * getUpdateTime returns the updateTime string unparsed.
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * getJoinCount returns num, 0 until set.
	 */
	public int getJoinCount() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * getImageUrl returns thumb.
	 */
	public String getImageUrl() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setCinema(String cinema) {
		this.cinema = cinema;
	}

	/**
	 * getState returns status as given.
	 */
	public int getState() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
