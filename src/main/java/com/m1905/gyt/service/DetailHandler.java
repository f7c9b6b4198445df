/*
 * Fills one ActionInfo from the activity detail reply. The act start tag hands its attributes to
 * the response and creates a fresh ActionInfo. Each known child element then sets one field from
 * its text when it closes. Closing act stores the object as the response data. The activity
 * element is matched but does nothing in either method.
 */
package com.m1905.gyt.service;

import com.m1905.gyt.model.ActionInfo;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import org.xml.sax.Attributes;

class DetailHandler extends TextHandler {
	final DetailService service;
	/**
	 * Child elements are expected inside act, since this object is created only at act start.
	 */
	ActionInfo detail;

	DetailHandler(DetailService service, ApiResponse response) {
		super(response);
		this.service = service;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("activity")) {
		} else if (localName.equals("act")) {
			// Each act close calls setData with the newest object, so the data refers to the
			// ActionInfo built since the latest act start.
			response.setData(detail);
		} else if (localName.equals("id")) {
			// id and filmid are parsed as long, and num and dstatus as int, all with fallback 0.
			// Every other field, including type and the times, is stored as raw text.
			detail.setId(ParseUtils
					.parseLongOrDefault(buffer.toString(), 0L));
		} else if (localName.equals("title")) {
			detail.setTitle(buffer.toString());
		} else if (localName.equals("province")) {
			detail.setProvince(buffer.toString());
		} else if (localName.equals("city")) {
			detail.setCity(buffer.toString());
		} else if (localName.equals("address")) {
			detail.setAddress(buffer.toString());
		} else if (localName.equals("deadline")) {
			detail.setDeadline(buffer.toString());
		} else if (localName.equals("starttime")) {
			detail.setStartTime(buffer.toString());
		} else if (localName.equals("endtime")) {
			detail.setEndTime(buffer.toString());
		} else if (localName.equals("nowtime")) {
			// nowtime is kept as the text sent, with no time parsing.
			detail.setNowTime(buffer.toString());
		} else if (localName.equals("num")) {
			detail.setNum(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		} else if (localName.equals("thumb")) {
			detail.setThumb(buffer.toString());
		} else if (localName.equals("detail")) {
			// The element named detail sets the detail field of the ActionInfo.
			detail.setDetail(buffer.toString());
		} else if (localName.equals("introduce")) {
			detail.setIntroduce(buffer.toString());
		} else if (localName.equals("type")) {
			detail.setType(buffer.toString());
		} else if (localName.equals("prize")) {
			detail.setPrize(buffer.toString());
		} else if (localName.equals("cp")) {
			detail.setCp(buffer.toString());
		} else if (localName.equals("cinema")) {
			detail.setCinema(buffer.toString());
		} else if (localName.equals("direct")) {
			detail.setDirect(buffer.toString());
		} else if (localName.equals("starring")) {
			detail.setStarring(buffer.toString());
		} else if (localName.equals("mtype")) {
			detail.setMType(buffer.toString());
		} else if (localName.equals("pubdate")) {
			detail.setPubDate(buffer.toString());
		} else if (localName.equals("playbill")) {
			detail.setPlaybill(buffer.toString());
		} else if (localName.equals("pvideo")) {
			detail.setPVideo(buffer.toString());
		} else if (localName.equals("dstatus")) {
			detail
					.setDstatus(ParseUtils.parseIntOrDefault(buffer.toString(),
							0));
		} else if (localName.equals("filmname")) {
			detail.setFilmName(buffer.toString());
		} else if (localName.equals("filmid")) {
			detail.setFilmId(ParseUtils.parseLongOrDefault(buffer.toString(),
					0L));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// The buffer is emptied at every start tag, so each field's text is what was read after
		// the most recent opening tag.
		buffer.delete(0, buffer.length());
		if (localName.equals("activity")) {
			
		} else if (localName.equals("act")) {
			response.parseAttributes(attrs);
			detail = new ActionInfo();
		}
	}
}
