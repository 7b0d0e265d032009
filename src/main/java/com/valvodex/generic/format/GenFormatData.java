/*
 * Only the first startElement of each parse is used. rootRead is reset in startDocument, so one
 * handler can be reused for another document.
 */
package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of a puzzle template: reads the board size from the root element's width and height
 * attributes.
 */
public class GenFormatData extends DefaultHandler {

    private int width;
    private int height;
    private boolean rootRead;

    public void startDocument() throws SAXException {
        rootRead = false;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        if (!rootRead) {
            rootRead = true;
            // A missing or non-numeric attribute makes parseInt throw NumberFormatException, which
            // ends the parse.
            width = Integer.parseInt(attributes.getValue("width"));
            height = Integer.parseInt(attributes.getValue("height"));
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
