/*
 * Collects the user's activities into a list of ActionItem. Each activity start tag makes a new
 * item, and its child elements fill it as they close. Closing activity appends the item. Closing
 * item stores the whole list as the response data, after item's attributes went to the response at
 * its start.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.model.ActionItem;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class UserActivityHandler extends TextHandler {
	final UserActivityService service;
	ArrayList<ActionItem> items;
	ActionItem activity;

	UserActivityHandler(UserActivityService service, ApiResponse response) {
		super(response);
		this.items = new ArrayList<ActionItem>();
		this.service = service;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("item")) {
			response.setData(items);
		} else if (localName.equals("activity")) {
			items.add(activity);
		} else if (localName.equals("lottery")) {
			// lottery falls back to -1 when its text does not parse, unlike id and showPrompt,
			// which fall back to 0.
			activity.setLottery(ParseUtils.parseIntOrDefault(buffer.toString(),
					-1));
		} else if (localName.equals("mobiles")) {
			activity.setMobiles(buffer.toString());
		} else if (localName.equals("id")) {
			activity.setId(ParseUtils
					.parseLongOrDefault(buffer.toString(), 0L));
		} else if (localName.equals("title")) {
			activity.setTitle(buffer.toString());
		} else if (localName.equals("deadline")) {
			activity.setDeadline(buffer.toString());
		} else if (localName.equals("starttime")) {
			activity.setStartTime(buffer.toString());
		} else if (localName.equals("endtime")) {
			activity.setEndTime(buffer.toString());
		} else if (localName.equals("thumb")) {
			activity.setThumb(buffer.toString());
		} else if (localName.equals("showPrompt")) {
			// showPrompt is parsed as an int with fallback 0. The remaining fields are stored as
			// raw text.
			activity.setShowPrompt(ParseUtils.parseIntOrDefault(buffer
					.toString(), 0));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// Emptying the buffer at every start tag keeps each field's text apart from the previous
		// element's.
		buffer.delete(0, buffer.length());
		if (localName.equals("item")) {
			response.parseAttributes(attrs);
		} else if (localName.equals("activity")) {
			activity = new ActionItem();
		}
	}
}
