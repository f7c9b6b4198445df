/*
 * Builds a list of AppInfo entries from the applications reply. Each item start tag begins a new
 * entry, and its child elements set name, introduce, pic, url and type as they close. The entry is
 * appended when item closes. Closing items stores the list as the response data, and the
 * attributes of items go to the response at its start.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.model.AppInfo;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class ApplyListHandler extends TextHandler {
	final SettingService service;
	ArrayList<AppInfo> items;
	AppInfo item;

	ApplyListHandler(SettingService service, ApiResponse response) {
		super(response);
		this.items = new ArrayList<AppInfo>();
		this.service = service;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("items")) {
			response.setData(items);
		} else if (localName.equals("item")) {
			items.add(item);
		} else if (localName.equals("name")) {
			item.setName(buffer.toString());
		} else if (localName.equals("introduce")) {
			item.setIntroduce(buffer.toString());
		} else if (localName.equals("pic")) {
			item.setPic(buffer.toString());
		} else if (localName.equals("url")) {
			item.setUrl(buffer.toString());
		} else if (localName.equals("type")) {
			// type text is parsed with parseIntOrDefault, with 0 passed as the fallback. The other
			// fields stay raw text.
			item.setType(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (localName.equals("items")) {
			response.parseAttributes(attrs);
		} else if (localName.equals("item")) {
			item = new AppInfo();
		}
	}
}
