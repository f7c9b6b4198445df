/*
 * Turns the activity list XML into a list of ActivityListItem objects. Each act start tag makes a
 * new item, and its child elements fill fields as they close. The item joins the list when act
 * closes. When activity closes, the whole list becomes the response data. The attributes of
 * activity are handed to the response at its start.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.model.ActivityListItem;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class ActivityListHandler extends TextHandler {
	final ActivityListService service;
	/**
	 * Holds every finished item in document order. It is created once in the constructor, so one
	 * handler parses one reply.
	 */
	ArrayList<ActivityListItem> items;
	ActivityListItem item;

	ActivityListHandler(ActivityListService service, ApiResponse response) {
		super(response);
		this.items = new ArrayList<ActivityListItem>();
		this.service = service;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("activity")) {
			response.setData(items);
		} else if (localName.equals("act")) {
			items.add(item);
		} else if (localName.equals("id")) {
			// id is parsed as a long and num and status as ints, each with 0 passed as the
			// fallback. The other fields are stored as raw text.
			item.setId(ParseUtils.parseLongOrDefault(buffer.toString(), 0L));
		} else if (localName.equals("title")) {
			item.setTitle(buffer.toString());
		} else if (localName.equals("province")) {
			item.setProvince(buffer.toString());
		} else if (localName.equals("city")) {
			item.setCity(buffer.toString());
		} else if (localName.equals("address")) {
			item.setAddress(buffer.toString());
		} else if (localName.equals("deadline")) {
			item.setDeadline(buffer.toString());
		} else if (localName.equals("starttime")) {
			item.setStartTime(buffer.toString());
		} else if (localName.equals("endtime")) {
			item.setEndTime(buffer.toString());
		} else if (localName.equals("updatetime")) {
			item.setUpdateTime(buffer.toString());
		} else if (localName.equals("num")) {
			item.setNum(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		} else if (localName.equals("thumb")) {
			item.setThumb(buffer.toString());
		} else if (localName.equals("cinema")) {
			item.setCinema(buffer.toString());
		} else if (localName.equals("status")) {
			item.setStatus(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// Clearing the buffer at each start tag keeps the text of a previous sibling out of the
		// next field.
		buffer.delete(0, buffer.length());
		if (localName.equals("activity")) {
			response.parseAttributes(attrs);
		} else if (localName.equals("act")) {
			item = new ActivityListItem();
		}
	}
}
