/*
 * Handles the download-address reply by writing the text of the url element into
 * AppManager.downloadAddress, a shared static field. It sets no response data, and only the url
 * element's attributes go to the response.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;

import org.xml.sax.Attributes;

class DownloadAddressHandler extends TextHandler {
	final DetailService service;

	DownloadAddressHandler(DetailService service, ApiResponse response) {
		super(response);
		this.service = service;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("url")) {
			AppManager.downloadAddress = buffer.toString();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (localName.equals("url")) {
			response.parseAttributes(attrs);
		}
	}
}
