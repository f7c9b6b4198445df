package com.m1905.gyt.service;

import com.m1905.gyt.model.ActionEntry;
import com.m1905.gyt.model.NearbyInfo;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class NearbyHandler extends TextHandler {
	final NearbyService service;
	ArrayList<ActionEntry> cinemas;
	ActionEntry cinema;
	NearbyInfo item;

	NearbyHandler(NearbyService service, ApiResponse response) {
		super(response);
		this.cinemas = new ArrayList<ActionEntry>();
		this.service = service;
	}

	@Override
	public void endElement(String u, String l, String n) {
		if (l.equals("item")) {
			item.setCinemas(cinemas);
			response.setData(item);
		} else if (l.equals("cinema")) {
			cinemas.add(cinema);
		} else if (l.equals("aid")) {
			cinema.setAid(ParseUtils
					.parseLongOrDefault(buffer.toString(), 0L));
		} else if (l.equals("lx")) {
			cinema.setLx(buffer.toString());
		} else if (l.equals("ly")) {
			cinema.setLy(buffer.toString());
		} else if (l.equals("name")) {
			cinema.setName(buffer.toString());
		} else if (l.equals("aname")) {
			cinema.setAname(buffer.toString());
		} else if (l.equals("distance")) {
			cinema.setDistance(Integer.valueOf(buffer.toString()));
		} else if (l.equals("deadline")) {
			cinema.setDeadline(buffer.toString());
		} else if (l.equals("myaddr")) {
			item.setMyAddr(buffer.toString());
		}
	}

	@Override
	public void startElement(String u, String l, String n, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (l.equals("item")) {
			item = new NearbyInfo();
			response.parseAttributes(attrs);
		} else if (l.equals("cinema")) {
			cinema = new ActionEntry();
		}
	}
}
