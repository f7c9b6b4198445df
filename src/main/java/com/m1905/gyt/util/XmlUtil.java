/*
 * DOM helpers that read an attribute or an element's text, trim it, and return the given default
 * on any failure.
 */
package com.m1905.gyt.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {
	
	public static int getIntAttribute(Element element, String tag, int defVal) {
		Integer value = defVal;
		try {
			// A missing attribute comes back from getAttribute as "", which fails to parse, so the
			// default is returned; for example, " 42 " gives 42 and "abc" gives defVal.
			value = Integer.parseInt(element.getAttribute(tag).trim());
		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}
		return value;
	}

	public static long getLongAttribute(Element element, String tag, long defVal) {
		Long value = defVal;
		try {
			value = Long.parseLong(element.getAttribute(tag).trim());
		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}
		return value;
	}

	public static String getElementText(Element element, String defVal) {
		String value = defVal;
		try {
			if (element.getNodeType() == Node.ELEMENT_NODE
					&& element.hasChildNodes()) {
				// Only the first child is read; if it is not a text node, its value is null and
				// the caught exception returns the default. An element with no children also
				// returns the default, because an Element's own node value is null.
				value = element.getFirstChild().getNodeValue().trim();
			} else {
				value = element.getNodeValue().trim();
			}
		} catch (Exception e) {
		}
		return value;
	}

	public static String getStringAttribute(Element element, String tag,
			String defVal) {
		String value = defVal;
		try {
			// Because of hasAttribute, an attribute that is present but empty returns "" rather
			// than defVal.
			if (element.hasAttribute(tag))
				value = element.getAttribute(tag).trim();
		} catch (Exception e) {
		}
		return value;
	}
}
