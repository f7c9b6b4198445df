/*
 * SAX handler for the about reply: it keeps the text of the latest detail element and, when items
 * closes, stores that text as the response data. The attributes of items go to the response first.
 */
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
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("items")) {
			response.setData(content);
		} else if (localName.equals("detail")) {
			content = buffer.toString();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (localName.equals("items")) {
			response.parseAttributes(attrs);
		} else if (localName.equals("detail")) {
			// Content is reset on each detail start, so only the last closed detail reaches the
			// response.
			content = new String();
		}
	}
}
