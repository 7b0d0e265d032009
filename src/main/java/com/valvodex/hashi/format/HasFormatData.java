/*
 * Reads a puzzle description from SAX events and splits it into three sections: a solution list, a
 * source list and a placement grid. Each section is handled by its own sub-parser, which turns
 * active on its opening tag and inactive on its closing tag. Tags and text between those points
 * are forwarded to whichever sub-parser is active, checked in the order solution, source,
 * placement. The getters expose what each sub-parser collected, so they are meant to be read after
 * parsing ends.
 */
package com.valvodex.hashi.format;

import com.valvodex.generic.format.GenFormatArray;
import com.valvodex.generic.format.GenFormatData;
import com.valvodex.generic.format.GenFormatGrid;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HasFormatData extends GenFormatData {

    private GenFormatGrid placement;
    private GenFormatArray solution;
    private GenFormatArray source;

    /**
     * The three sub-parsers exist only once a document has started, so calling any getter before
     * startDocument fails on a null field; a second parse starts from empty collectors.
     */
    public void startDocument() throws SAXException {
        super.startDocument();
        placement = new GenFormatGrid();
        solution = new GenFormatArray();
        source = new GenFormatArray();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);
        // Section names are matched case-insensitively and before the active-section checks, so an
        // element named solution, source or placement always starts or ends that section, even
        // when it is nested inside another section.
        if (qName.equalsIgnoreCase("solution")) {
            this.solution.startParse(attributes);
        } else if (qName.equalsIgnoreCase("source")) {
            this.source.startParse(attributes);
        } else if (qName.equalsIgnoreCase("placement")) {
            this.placement.startParse(attributes);
        } else if (this.solution.getIsParsing()) {
            this.solution.startElement(namespaceURI, localName, qName, attributes);
        } else if (this.source.getIsParsing()) {
            this.source.startElement(namespaceURI, localName, qName, attributes);
        } else if (this.placement.getIsParsing()) {
            this.placement.startElement(namespaceURI, localName, qName, attributes);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        // The same test order as startElement, so a section's closing tag ends it instead of being
        // forwarded into it.
        if (qName.equalsIgnoreCase("solution")) {
            this.solution.endParse();
        } else if (qName.equalsIgnoreCase("source")) {
            this.source.endParse();
        } else if (qName.equalsIgnoreCase("placement")) {
            this.placement.endParse();
        } else if (this.solution.getIsParsing()) {
            this.solution.endElement(namespaceURI, localName, qName);
        } else if (this.source.getIsParsing()) {
            this.source.endElement(namespaceURI, localName, qName);
        } else if (this.placement.getIsParsing()) {
            this.placement.endElement(namespaceURI, localName, qName);
        }
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Text outside every section is seen only by the superclass handler.
        if (this.solution.getIsParsing()) {
            this.solution.characters(ch, start, length);
        } else if (this.source.getIsParsing()) {
            this.source.characters(ch, start, length);
        } else if (this.placement.getIsParsing()) {
            this.placement.characters(ch, start, length);
        }
    }

    public ArrayList<Integer> getSolution() {
        return this.solution.getCells();
    }

    public ArrayList<Integer> getSource() {
        return this.source.getCells();
    }

    public ArrayList<ArrayList<Integer>> getPlacement() {
        return this.placement.getRows();
    }
    
}
