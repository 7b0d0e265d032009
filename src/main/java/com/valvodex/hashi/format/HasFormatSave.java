/*
 * Extends the generic save handler so that one SAX pass gives both the solved flag and the
 * solution list. Every event goes to the superclass first and then, while a solution section is
 * open, on to a GenFormatArray. That array is created fresh in startDocument, so getSolution
 * reports only the most recently parsed document.
 */
package com.valvodex.hashi.format;

import com.valvodex.generic.format.GenFormatArray;
import com.valvodex.generic.format.GenFormatSave;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler of a Hashi save: sends the solution section, the saved bridge triples, to its own
 * sub-parser, on top of the generic handling in the superclass.
 */
public class HasFormatSave extends GenFormatSave {

    private GenFormatArray solution;

    public void startDocument() throws SAXException {
        super.startDocument();
        solution = new GenFormatArray();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);
        if (qName.equalsIgnoreCase("solution")) {
            this.solution.startParse(attributes);
        } else if (this.solution.getIsParsing()) {
            this.solution.startElement(namespaceURI, localName, qName, attributes);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        // Closing the section turns its collected text into numbers, so "1,2,3" becomes [1, 2, 3].
        if (qName.equalsIgnoreCase("solution")) {
            this.solution.endParse();
        } else if (this.solution.getIsParsing()) {
            this.solution.endElement(namespaceURI, localName, qName);
        }
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Only text inside the section is collected here; text elsewhere in the save goes only to
        // the superclass.
        if (this.solution.getIsParsing()) {
            this.solution.characters(ch, start, length);
        }
    }

    public ArrayList<Integer> getSolution() {
        // Cells stay empty until a solution section closes, so a save without one gives an empty
        // list.
        return this.solution.getCells();
    }
}
