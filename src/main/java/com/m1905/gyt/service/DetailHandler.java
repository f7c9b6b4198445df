package com.m1905.gyt.service;

import com.m1905.gyt.model.ActionInfo;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.TextHandler;
import com.m1905.gyt.util.ParseUtils;

import org.xml.sax.Attributes;

class DetailHandler extends TextHandler {
	final DetailService service;
	ActionInfo detail;

	DetailHandler(DetailService service, ApiResponse response) {
		super(response);
		this.service = service;
	}

	@Override
	public void endElement(String u, String l, String n) {
		if (l.equals("activity")) {
		} else if (l.equals("act")) {
			response.setData(detail);
		} else if (l.equals("id")) {
			detail.setId(ParseUtils
					.parseLongOrDefault(buffer.toString(), 0L));
		} else if (l.equals("title")) {
			detail.setTitle(buffer.toString());
		} else if (l.equals("province")) {
			detail.setProvince(buffer.toString());
		} else if (l.equals("city")) {
			detail.setCity(buffer.toString());
		} else if (l.equals("address")) {
			detail.setAddress(buffer.toString());
		} else if (l.equals("deadline")) {
			detail.setDeadline(buffer.toString());
		} else if (l.equals("starttime")) {
			detail.setStartTime(buffer.toString());
		} else if (l.equals("endtime")) {
			detail.setEndTime(buffer.toString());
		} else if (l.equals("nowtime")) {
			detail.setNowTime(buffer.toString());
		} else if (l.equals("num")) {
			detail.setNum(ParseUtils.parseIntOrDefault(buffer.toString(), 0));
		} else if (l.equals("thumb")) {
			detail.setThumb(buffer.toString());
		} else if (l.equals("detail")) {
			detail.setDetail(buffer.toString());
		} else if (l.equals("introduce")) {
			detail.setIntroduce(buffer.toString());
		} else if (l.equals("type")) {
			detail.setType(buffer.toString());
		} else if (l.equals("prize")) {
			detail.setPrize(buffer.toString());
		} else if (l.equals("cp")) {
			detail.setCp(buffer.toString());
		} else if (l.equals("cinema")) {
			detail.setCinema(buffer.toString());
		} else if (l.equals("direct")) {
			detail.setDirect(buffer.toString());
		} else if (l.equals("starring")) {
			detail.setStarring(buffer.toString());
		} else if (l.equals("mtype")) {
			detail.setMType(buffer.toString());
		} else if (l.equals("pubdate")) {
			detail.setPubDate(buffer.toString());
		} else if (l.equals("playbill")) {
			detail.setPlaybill(buffer.toString());
		} else if (l.equals("pvideo")) {
			detail.setPVideo(buffer.toString());
		} else if (l.equals("dstatus")) {
			detail
					.setDstatus(ParseUtils.parseIntOrDefault(buffer.toString(),
							0));
		} else if (l.equals("filmname")) {
			detail.setFilmName(buffer.toString());
		} else if (l.equals("filmid")) {
			detail.setFilmId(ParseUtils.parseLongOrDefault(buffer.toString(),
					0L));
		}
	}

	@Override
	public void startElement(String u, String l, String n, Attributes attrs) {
		buffer.delete(0, buffer.length());
		if (l.equals("activity")) {
			
		} else if (l.equals("act")) {
			response.parseAttributes(attrs);
			detail = new ActionInfo();
		}
	}
}
