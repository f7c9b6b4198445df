/*
 * Wraps the JDK's default SAX parser factory and switches namespace awareness on when it is built,
 * so SAX handlers receive a filled-in localName.
 */
package com.m1905.gyt.host;
/** JDK SAXParserFactory that is namespace-aware by default, so startElement gets localName filled in. */
public class NsAwareSaxFactory extends javax.xml.parsers.SAXParserFactory {
  private final javax.xml.parsers.SAXParserFactory d = javax.xml.parsers.SAXParserFactory.newDefaultInstance();
  public NsAwareSaxFactory() { setNamespaceAware(true); }
  @Override public javax.xml.parsers.SAXParser newSAXParser() throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {
    // The setters store their flags on this wrapper, so each new parser first copies the namespace
    // and validation flags into the delegate. Features are passed straight to the delegate.
    d.setNamespaceAware(isNamespaceAware()); d.setValidating(isValidating()); return d.newSAXParser(); }
  @Override public void setFeature(String n, boolean v) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException { d.setFeature(n, v); }
  @Override public boolean getFeature(String n) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException { return d.getFeature(n); }
}
