/*
 * Collects element text into one buffer through the SAX callbacks, and at each closing tag stores
 * the trimmed text when the name matches one of the four fields, ignoring case. A getter returns
 * null until its element has been seen, and a repeated element keeps its last value.
 */
package com.almetix.commonrequestauthority;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the decrypted licence XML: the element text of companySn, extContent, licType and expireDate. */
public class SAXXMLParser extends DefaultHandler {
	private final String defFile;
	private final StringBuilder text = new StringBuilder();
	private String companySn, extContent, licType, expireDate;

	public SAXXMLParser(String defFile) {
		this.defFile = defFile;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer is cleared only at opening tags, so only leaf elements get exactly their own
		// text.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Falls back to localName when the parser reports no qualified name.
		String name = qName.isEmpty() ? localName : qName;
		String value = text.toString().trim();
		if (name.equalsIgnoreCase("companySn")) {
			companySn = value;
		} else if (name.equalsIgnoreCase("extContent")) {
			extContent = value;
		} else if (name.equalsIgnoreCase("licType")) {
			licType = value;
		} else if (name.equalsIgnoreCase("expireDate")) {
			expireDate = value;
		}
	}

	public String getCompanySn() {
		return companySn;
	}

	public String getExtContent() {
		return extContent;
	}

	public String getLicType() {
		return licType;
	}

	public String getExpireDate() {
		return expireDate;
	}
}
