/*
 * Only the root element is read; later elements are skipped through rootRead, which startDocument
 * resets so one handler can parse several saves.
 */
package com.valvodex.generic.format;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of a puzzle save: reads whether the puzzle is solved from the root element's solved
 * attribute.
 */
public class GenFormatSave extends DefaultHandler {

    private boolean solved;
    private boolean rootRead;

    public void startDocument() throws SAXException {
        rootRead = false;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        if (!rootRead) {
            rootRead = true;
            // parseBoolean gives false for a missing attribute or for any text other than "true"
            // in any letter case, so the empty save "<save/>" reads as unsolved.
            solved = Boolean.parseBoolean(attributes.getValue("solved"));
        }
    }

    public boolean isSolved() {
        return solved;
    }
}
