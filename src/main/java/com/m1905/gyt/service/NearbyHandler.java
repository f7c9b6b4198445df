/*
 * Parses the nearby reply into a NearbyInfo that holds a list of ActionEntry cinemas and the text
 * of myaddr. Each cinema start creates an entry, its children fill it as they close, and the entry
 * is appended when cinema closes. Closing item attaches the list and stores the NearbyInfo as the
 * response data.
 */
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
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("item")) {
			// The list is attached at item close, after every cinema inside it has been appended.
			item.setCinemas(cinemas);
			response.setData(item);
		} else if (localName.equals("cinema")) {
			cinemas.add(cinema);
		} else if (localName.equals("aid")) {
			cinema.setAid(ParseUtils
					.parseLongOrDefault(buffer.toString(), 0L));
		} else if (localName.equals("lx")) {
			cinema.setLx(buffer.toString());
		} else if (localName.equals("ly")) {
			cinema.setLy(buffer.toString());
		} else if (localName.equals("name")) {
			cinema.setName(buffer.toString());
		} else if (localName.equals("aname")) {
			cinema.setAname(buffer.toString());
		} else if (localName.equals("distance")) {
			// distance uses Integer.valueOf directly instead of a default-parsing helper. Empty or
			// non-numeric text therefore throws NumberFormatException instead of falling back.
			cinema.setDistance(Integer.valueOf(buffer.toString()));
		} else if (localName.equals("deadline")) {
			cinema.setDeadline(buffer.toString());
		} else if (localName.equals("myaddr")) {
			item.setMyAddr(buffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (localName.equals("item")) {
			item = new NearbyInfo();
			// Attributes of item go to the response; cinema attributes are not read.
			response.parseAttributes(attrs);
		} else if (localName.equals("cinema")) {
			cinema = new ActionEntry();
		}
	}
}
