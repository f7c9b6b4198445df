/*
 * SAX handler that builds a list of HelpItem from an items element holding item elements, each
 * with title and content children. The list becomes the response's data when the items element
 * closes. Only the items element's attributes reach the response.
 */
package com.m1905.gyt.service;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.m1905.gyt.model.HelpItem;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;

class ItemsParser extends TextHandler {
	
	final SettingService service;
	
	ItemsParser(SettingService service, ApiResponse response) {
		super(response);
		this.service = service;
	}
	
	ArrayList items = new ArrayList();
	
	HelpItem currentItem;

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("items")) {
			response.setData(items);
		} else if (localName.equals("item")) {
			// An item is added at its closing tag, after its title and content are set; for
			// example, <items><item><title>A</title><content>B</content></item></items> yields one
			// item titled A with content B.
			items.add(currentItem);
		} else if (localName.equals("title")) {
			// title and content are read only inside an item, because currentItem stays null until
			// the first item element starts.
			currentItem.setTitle(buffer.toString());
		} else if (localName.equals("content")) {
			currentItem.setContent(buffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		
		if (localName.equals("items")) {
			response.parseAttributes(attributes);
		} else if (localName.equals("item")) {
			currentItem = new HelpItem();
		}
	}

}
