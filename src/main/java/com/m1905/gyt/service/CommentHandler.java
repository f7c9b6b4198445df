/*
 * Reads the reply to a sent comment into an ApplyResult. A success element marks it successful and
 * an error element marks it failed, each taking the element text as its code, and the result
 * becomes the response data.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.model.ApplyResult;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import org.xml.sax.Attributes;

class CommentHandler extends TextHandler {
	final SettingService service;
	ApplyResult result;

	CommentHandler(SettingService service, ApiResponse response) {
		super(response);
		this.result = new ApplyResult();
		this.service = service;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("success")) {
			result.setSuccess(true);
			// The fallback code is 1 for success and 0 for error when the text does not parse.
			result.setCode(ParseUtils.parseIntOrDefault(buffer.toString(),
					1));
			response.setData(result);
		} else if (localName.equals("error")) {
			result.setSuccess(false);
			result.setCode(ParseUtils.parseIntOrDefault(buffer.toString(),
					0));
			response.setData(result);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		buffer.delete(0, buffer.length());
		// The attributes of every element, not only success or error, are passed to the response.
		response.parseAttributes(attrs);
		if (localName.equals("success")) {
			result = new ApplyResult();
		} else if (localName.equals("error")) {
			result = new ApplyResult();
		}
	}
}
