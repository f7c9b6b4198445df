/*
 * Holds the outcome of one API call, read either from a DOM document whose root must be res or
 * from SAX attributes. It also keeps the code the caller passes in, plus data and a message that
 * can be set later. result starts at 102, the same value given to a document with any other root.
 */
package com.m1905.gyt.network;

import com.m1905.gyt.util.ParseUtils;
import com.m1905.gyt.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

/**
 * API响应对象
 * 
 * 
 */
public class ApiResponse {
    // xml文档根节点
    private Element root;

    // API操作结果
    private int result = 102;

    // 用户ID
    private long uid = 0;
    // 设备ID
    private String did = null;
    // 会话ID
    private String sid = null;
    // 结果消息
    private String message = null;

    // 响应代码
    private int code = 0;
    // 附带数据
    private Object data = null;
    // API备注
    private String remark = null;

    public ApiResponse(Document doc, int code) {
        parseDocument(doc, code);
    }

    public int getResult() {
        return result;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 解析DOM文档
     * 
     * @param xmlDoc
     * @param code
     */
    public void parseDocument(Document xmlDoc, int code) {
        // code is stored even when xmlDoc is null; in that case every parsed field keeps its
        // earlier value.
        this.code = code;

        if (xmlDoc != null) {
            root = xmlDoc.getDocumentElement();
            if (root.getTagName().equals("res")) {
                // A missing result attribute gives -1 here but 0 through parseAttributes; only the
                // text of the first message element is read.
                result = XmlUtil.getIntAttribute(root, "result", -1);
                uid = XmlUtil.getLongAttribute(root, "uid", 0L);
                did = XmlUtil.getStringAttribute(root, "did", null);
                sid = XmlUtil.getStringAttribute(root, "sid", null);
                NodeList msgNodes = root.getElementsByTagName("message");
                if (msgNodes != null && msgNodes.getLength() > 0) {
                    message = XmlUtil.getElementText((Element) msgNodes.item(0), null);
                }
            } else {
                result = 102;
            }
        }
    }

    /**
     * SAX回调时解析
     * 
     * @param attributes
     */
    public void parseAttributes(Attributes attributes) {
        if (attributes != null) {
            // Values fall back to the defaults 0 and 0L handed to ParseUtils; message is never set
            // on this path.
            result = ParseUtils.parseIntOrDefault(attributes.getValue("result"), 0);
            uid = ParseUtils.parseLongOrDefault(attributes.getValue("uid"), 0L);
            did = attributes.getValue("did");
            sid = attributes.getValue("sid");
        }
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
