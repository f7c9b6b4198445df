package com.m1905.gyt.model;

import java.util.ArrayList;

/**
 * The nearby reply: the user's address and the cinemas around it.
 */
public class NearbyInfo {
	private ArrayList<ActionEntry>	cinemas;
	private String					myAddr;

	public ArrayList<ActionEntry> getActionList() {
		return cinemas;
	}

	public void setCinemas(ArrayList<ActionEntry> cinemas) {
		this.cinemas = cinemas;
	}

	public String getAddress() {
		return myAddr;
	}

	public void setMyAddr(String myAddr) {
		this.myAddr = myAddr;
	}
}
