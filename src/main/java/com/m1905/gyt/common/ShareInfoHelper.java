/*
 * Fetches sharing settings from the server as XML and stores three of its values in AppManager's
 * static fields. fetchShareInfo runs the whole request and parse synchronously on the calling
 * thread, so it blocks for the network round trip. Failures are only printed, and the fields keep
 * their earlier values.
 */
package com.m1905.gyt.common;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.m1905.gyt.util.AppUtil;

/**
 * Helper on getting sharing info from the server.
 * 
 */
public class ShareInfoHelper {
    
    private static String buildShareUrl(String urlStr){
	// Appends the device id and signature as query parameters, so base becomes
	// base?type=android&Did=<id>&Key=<signature>; the values are appended as they are.
	return (new StringBuffer(urlStr).append("?type=android&Did=").append(AppManager.deviceInfo.getDeviceId())
		.append("&Key=").append(AppManager.deviceInfo.getSignature())).toString();
    }
    
    public static void fetchShareInfo(){
	    parseShareInfo();
    }

    private static void parseShareInfo() {
	Log.v("ShareInfoHelper", "start parseShareInfo");
	try {
	    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
		    .newInstance();
	    DocumentBuilder documentBuilder = documentBuilderFactory
		    .newDocumentBuilder();

	    Document document = documentBuilder.parse(new InputSource(AppUtil.openHttpStream(buildShareUrl("http://api.sample-cinema.example/service/index.php/Infotoclient/toInfoSina"))));
	    Element element = document.getDocumentElement();
	    NodeList nodeList = element.getChildNodes();
	    // getChildNodes also counts text and whitespace nodes. A pretty-printed reply with three
	    // elements therefore has more than 3 children and is treated as an error. Inside the loop,
	    // element order does not matter.
	    if(nodeList.getLength() == 3){// responde OK
		for(int i = 0; i < nodeList.getLength(); i++){
		    if(nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
			// Each value is the text of the element's first child; elements with any other name
			// are ignored.
			if("sinaKey".equals(nodeList.item(i).getNodeName()))
			    AppManager.sinaAppKey = nodeList.item(i).getFirstChild().getNodeValue();
			else if("sinaSecret".equals(nodeList.item(i).getNodeName()))
			    AppManager.sinaAppSecret = nodeList.item(i).getFirstChild().getNodeValue();
			else if("appDownloadUrl".equals(nodeList.item(i).getNodeName()))
			    AppManager.appDownloadUrl = nodeList.item(i).getFirstChild().getNodeValue();
		    }
		}
		Log.v("ShareInfoHelper", "get shareinfo ok!");
	    }else{//responde error
		Log.v("ShareInfoHelper", "get shareinfo error !");
	    }
	    
	} catch (MalformedURLException e) {
	    e.printStackTrace();
	} catch (DOMException e) {
	    e.printStackTrace();
	} catch (FactoryConfigurationError e) {
	    e.printStackTrace();
	} catch (ParserConfigurationException e) {
	    e.printStackTrace();
	} catch (SAXException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	
    }
}
