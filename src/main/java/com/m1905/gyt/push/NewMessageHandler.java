/*
 * Parses the new-message poll's XML reply with SAX callbacks. Each element's text collects in the
 * inherited buffer, and endElement copies it into one PushMessage by tag name. Closing res
 * attaches that message to the shared ApiResponse, which PushRequester.requestNewMessage returns.
 */
package com.m1905.gyt.push;

import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import org.xml.sax.Attributes;

class NewMessageHandler extends TextHandler {
	PushMessage message = new PushMessage();
	final PushRequester owner;
	NewMessageHandler(PushRequester requester, ApiResponse response) {
		super(response);
		owner = requester;
	}
	
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Cleared on every opening tag so an element's text never carries over from the previous
		// element.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			 response.parseAttributes(attributes);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message")) {
			response.setMessage(buffer.toString());
			message.setContent(buffer.toString());
		} 
		else if(localName.equals("id"))
		{
			message.setId(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		}
		else if(localName.equals("title"))
		{
			message.setTitle(buffer.toString());
		}
		else if(localName.equals("time"))
		{
			message.setTime(ParseUtils.parseLongOrDefault(buffer.toString(),0));
		}
		else if(localName.equals("type"))
		{
			// A missing or non-numeric type becomes 1, the kind showNotification treats as a new
			// message.
			message.setType(ParseUtils.parseIntOrDefault(buffer.toString(), 1));
		}
		else if(localName.equals("aid"))
		{
			message.setAid(ParseUtils.parseLongOrDefault(buffer.toString(),0));
		}
		else if (localName.equals("res")) {
			response.setData(message);
		}

	}
}
