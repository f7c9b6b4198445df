/*
 * SAX handler base that appends every character chunk to buffer, never clearing it, and keeps the
 * ApiResponse for subclasses to fill.
 */
package com.m1905.gyt.network;

import org.xml.sax.helpers.DefaultHandler;

/**
 * API文本处理器
 * 
 * 
 */
public class TextHandler extends DefaultHandler {
    protected ApiResponse response;

    protected StringBuffer buffer;

    public TextHandler(ApiResponse response) {
        buffer = new StringBuffer();
        this.response = response;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);
    }
}
