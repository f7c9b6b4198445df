package com.m1905.gyt.service;

import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;

import org.xml.sax.Attributes;

class AboutHandler extends TextHandler {
	final SettingService service;
	String content;

	AboutHandler(SettingService service, ApiResponse response) {
		super(response);
		this.service = service;
	}

	@Override
	public void endElement(String u, String l, String n) {
		if (l.equals("items")) {
			response.setData(content);
		} else if (l.equals("detail")) {
			content = buffer.toString();
		}
	}

	@Override
	public void startElement(String u, String l, String n, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (l.equals("items")) {
			response.parseAttributes(attrs);
		} else if (l.equals("detail")) {
			content = new String();
		}
	}
}
