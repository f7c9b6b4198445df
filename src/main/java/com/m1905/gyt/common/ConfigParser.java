/*
 * Fetches an XML configuration over HTTP and copies the push interval and message delay it carries
 * into the alarm preferences, converting minutes to seconds. init only runs the parse.
 * getPushTimeInterval reads the stored interval back, and the parse compares against it so that an
 * unchanged interval is not written again. Parsing and I/O exceptions are caught and printed
 * rather than passed to the caller.
 */
package com.m1905.gyt.common;

import android.util.Log;

import com.m1905.gyt.util.AppUtil;
import com.m1905.gyt.util.ParseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigParser {

	public static void init() {
		parseConfigFile();
	}

	/**
	 * 保存设置消息推送时间间隔
	 */
	private static void setPushTimeInterval(long intervalSeconds) {
		// The value is in seconds; commit writes it synchronously before returning.
		AppManager.alarmEditor.putLong("push_time_interval", intervalSeconds);
		AppManager.alarmEditor.commit();
	}

	/*
	 * 解析config.xml
	 */
	public static void parseConfigFile() {
		Log.v("ConfigHelper", "start parseConfigFile");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream inputStream = AppUtil
					.openHttpStream("http://mapps.example/service/Html/config.xml");
			org.w3c.dom.Document configDocument = builder
					.parse(new InputSource(inputStream));

			Element root = configDocument.getDocumentElement();
			NodeList pushTimeIntervalList = root
					.getElementsByTagName("deliverytime");
			// Exactly one deliverytime element with exactly one param child is required; any other
			// count skips both settings.
			if (pushTimeIntervalList.getLength() == 1) {
				Node deliveryTimeNode = pushTimeIntervalList.item(0);
				NodeList paramList = ((Element) deliveryTimeNode)
						.getElementsByTagName("param");
				if (paramList.getLength() == 1) {

					Node deliverytime = paramList.item(0);
					long minute;
					// Attributes are matched by position, first during and then delay; a
					// differently named attribute at either position skips that setting.
					if (deliverytime.getAttributes().item(0).getNodeName()
							.equals("during")) {// 两次推送之间的时间间隔
						long longTime = getPushTimeInterval();// 秒
						// 360 minutes is passed as the fallback. Example: during="30" yields 30
						// minutes, compared as 1800 seconds with the stored interval and written
						// only if it differs.
						minute = ParseUtils.parseLongOrDefault(deliverytime
								.getAttributes().item(0).getNodeValue(), 360);
						if (longTime != minute * 60) {
							setPushTimeInterval(minute * 60);
						}
					}
					if (deliverytime.getAttributes().item(1).getNodeName()
							.equals("delay")) {// 延迟推送时间
						// The delay is written on every successful parse whatever its previous
						// value; for example, delay="720" stores 43200 seconds.
						minute = ParseUtils.parseLongOrDefault(deliverytime
								.getAttributes().item(1).getNodeValue(), 720);
						setMessageDelay(minute * 60);
					}
				}
				Log.v("ConfigHelper", "get deliverytime ok!");

			} else {
				Log.v("ConfigHelper", "get pushIp error !");
			}
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void setMessageDelay(long delaySeconds) {
		AppManager.alarmEditor.putLong("message_delay", delaySeconds);
		AppManager.alarmEditor.commit();
	}

	/**
	 * 获得设置的消息推送时间间隔
	 */
	public static long getPushTimeInterval() {
		// Returns 3600 seconds when no interval has been stored yet.
		return AppManager.alarmSp.getLong("push_time_interval", 60 * 60l);
	}

}
