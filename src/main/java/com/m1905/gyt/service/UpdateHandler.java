/*
 * Reads the start-up reply into shared app state and an optional update Request. The update start
 * tag builds a Request with a VersionInfo from its attributes and records needUpdate as
 * updateFlag. Later package, file, data and info tags add to the Request only for certain flag
 * values. Closing update stores the Request as data. message, city, mid and ad set the response
 * message, AppManager fields and device info.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.http.Request;
import com.m1905.gyt.util.ParseUtils;
import com.m1905.gyt.util.VersionInfo;

import org.xml.sax.Attributes;

class UpdateHandler extends TextHandler {
	final UpdateService service;
	/**
	 * With 0, none of the follow-up tags are honoured. With 1, file, data and info are honoured.
	 * With 2, package and info are honoured. Unparsable needUpdate counts as 0.
	 */
	int updateFlag = 0;
	Request update = null;

	UpdateHandler(UpdateService service, ApiResponse response) {
		super(response);
		this.service = service;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// info with non-empty text replaces the url taken from the info attribute at its start
		// tag.
		if (localName.equals("info") && updateFlag > 0 && buffer.length() > 0) {
			update.setUrl(buffer.toString());
		} else if (localName.equals("update")) {
			response.setData(update);
		} else if (localName.equals("message")) {
			response.setMessage(buffer.toString());
		} else if (localName.equals("city")) {
			AppManager.chooseCityName = buffer.toString();
		} else if (localName.equals("mid")) {
			AppManager.deviceInfo.setChannel(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		} else if (localName.equals("ad")) {
			// Any ad value other than 0 turns ads on, and unparsable text counts as 0. For
			// example, "2" enables ads and "x" disables them.
			AppManager.adEnabled = ParseUtils.parseIntOrDefault(buffer.toString(), 0) == 0 ? false
					: true;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			response.parseAttributes(attrs);
		} else if (localName.equals("update")) {
			update = new Request();
			VersionInfo ai = new VersionInfo(ParseUtils.parseIntOrDefault(attrs
					.getValue("versionId"), 0),
					attrs.getValue("versionName"), ParseUtils
							.parseIntOrDefault(attrs.getValue("versionCode"),
									0), ParseUtils.parseLongOrDefault(attrs
							.getValue("versionMini"), 0L));
			update.setAppInfo(ai);
			updateFlag = ParseUtils.parseIntOrDefault(attrs
					.getValue("needUpdate"), 0);
			update.setType(updateFlag);
		} else if (localName.equals("package") && updateFlag == 2) {
			// The package body is read from the first attribute by position, not by name.
			update.setBody(attrs.getValue(0));
		} else if (localName.equals("file") && updateFlag == 1) {
			update.addFile(attrs.getValue("src"), attrs.getValue("dst"));
		} else if (localName.equals("data") && updateFlag == 1) {
			update.addParam(attrs.getValue("name"), attrs.getValue("value"));
		} else if (localName.equals("info") && updateFlag > 0) {
			update.setUrl(attrs.getValue("info"));
		}
	}
}
