/*
 * Plain holder filled through setters named after the reply's keys and read through getters with
 * other names; getId, getLatitude and getLongitude return aid, lx and ly.
 */
package com.m1905.gyt.model;

/**
 * A cinema near the user holding an act, as read by NearbyHandler.
 */
public class ActionEntry {
	private long	aid;
	private String	lx;
	private String	ly;
	private String	name;
	private String	aname;
	private int		distance;
	private String	deadline;

	public long getId() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getLatitude() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getLongitude() {
		return ly;
	}

	public void setLy(String ly) {
		this.ly = ly;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getTitle and getAddress both return aname.
	 */
	public String getTitle() {
		return aname;
	}

	public String getAddress() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * deadline is stored but has no getter here.
	 */
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
}
