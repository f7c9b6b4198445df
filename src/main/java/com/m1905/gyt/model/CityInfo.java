package com.m1905.gyt.model;

/**
 * A city of locality.xml: its id, its name and its type.
 */
public class CityInfo {
	private int		id;
	private String	name;
	private int		type;

	public CityInfo(int id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
