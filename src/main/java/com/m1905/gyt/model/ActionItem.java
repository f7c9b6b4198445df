/*
 * Plain holder filled by setters named after the reply's keys and read through renamed getters;
 * startTime and endTime are written but have no getter.
 */
package com.m1905.gyt.model;

/**
 * One act of the user's own list (my actions), as read by UserActivityHandler.
 */
public class ActionItem {
	private long	id;
	private String	title;
	private String	deadline;
	private String	startTime;
	private String	endTime;
	private String	thumb;
	private int		lottery;
	private String	mobiles;
	private int		showPrompt;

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

	/**
	 * getOpenTime returns deadline.
	 */
	public String getOpenTime() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	/**
	 * getPrizeState returns the lottery int as given, 0 until set.
	 */
	public int getPrizeState() {
		return lottery;
	}

	public void setLottery(int lottery) {
		this.lottery = lottery;
	}

	/**
	 * getWinnerNames returns mobiles.
	 */
	public String getWinnerNames() {
		return mobiles;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}

	/**
	 * getAddressState returns showPrompt.
	 */
	public int getAddressState() {
		return showPrompt;
	}

	public void setShowPrompt(int showPrompt) {
		this.showPrompt = showPrompt;
	}
}
