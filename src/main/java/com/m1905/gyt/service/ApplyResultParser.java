/*
 * SAX handler that turns an apply reply into an ApplyResult and stores it as the response's data.
 * Each element start clears the text buffer and passes that element's attributes to the response.
 * A success or error element gets a fresh result, and its closing tag sets the success flag and a
 * numeric code read from the element's text.
 */
package com.m1905.gyt.service;

import org.xml.sax.Attributes;

import com.m1905.gyt.model.ApplyResult;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

class ApplyResultParser extends TextHandler {
	
	final TicketService service;
	
	ApplyResultParser(TicketService service, ApiResponse response) {
		super(response);
		this.service = service;
	}
	
	ApplyResult result = new ApplyResult();
	

	@Override
	public void endElement(String uri, String localName, String qString) {
		if (localName.equals("success")) {
			result.setSuccess(true);
			// For a success element, 1 is given to ParseUtils as the default; an error element
			// gets 0. If both elements appear, the result from the later closing tag is the one
			// kept.
			int code = ParseUtils.parseIntOrDefault(buffer.toString(), 1);
			result.setCode(code);
			response.setData(result);
		}else if (localName.equals("error")){
			result.setSuccess(false);
			int code = ParseUtils.parseIntOrDefault(buffer.toString(), 0);
			result.setCode(code);
			response.setData(result);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qString,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		response.parseAttributes(attributes);
		
		if (localName.equals("success")) {
			result = new ApplyResult();
		}else if (localName.equals("error")){
			result = new ApplyResult();
		}
		
	}

}
