package com.m1905.gyt.service;

import com.m1905.gyt.model.ActivityListItem;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class ActivityListHandler extends TextHandler {
	final ActivityListService service;
	ArrayList<ActivityListItem> items;
	ActivityListItem item;

	ActivityListHandler(ActivityListService service, ApiResponse response) {
		super(response);
		this.items = new ArrayList<ActivityListItem>();
		this.service = service;
	}

	@Override
	public void endElement(String u, String l, String n) {
		if (l.equals("activity")) {
			response.setData(items);
		} else if (l.equals("act")) {
			items.add(item);
		} else if (l.equals("id")) {
			item.setId(ParseUtils.parseLongOrDefault(buffer.toString(), 0L));
		} else if (l.equals("title")) {
			item.setTitle(buffer.toString());
		} else if (l.equals("province")) {
			item.setProvince(buffer.toString());
		} else if (l.equals("city")) {
			item.setCity(buffer.toString());
		} else if (l.equals("address")) {
			item.setAddress(buffer.toString());
		} else if (l.equals("deadline")) {
			item.setDeadline(buffer.toString());
		} else if (l.equals("starttime")) {
			item.setStartTime(buffer.toString());
		} else if (l.equals("endtime")) {
			item.setEndTime(buffer.toString());
		} else if (l.equals("updatetime")) {
			item.setUpdateTime(buffer.toString());
		} else if (l.equals("num")) {
			item.setNum(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		} else if (l.equals("thumb")) {
			item.setThumb(buffer.toString());
		} else if (l.equals("cinema")) {
			item.setCinema(buffer.toString());
		} else if (l.equals("status")) {
			item.setStatus(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		}
	}

	@Override
	public void startElement(String u, String l, String n, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (l.equals("activity")) {
			response.parseAttributes(attrs);
		} else if (l.equals("act")) {
			item = new ActivityListItem();
		}
	}
}
